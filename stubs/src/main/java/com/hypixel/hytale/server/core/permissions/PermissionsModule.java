// Stand-in for Hytale's server: which groups hold a permission, and which groups each player is in.
package com.hypixel.hytale.server.core.permissions;

import com.hypixel.hytale.server.core.universe.Universe;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PermissionsModule {
    private final Map<String, Set<String>> groupsByPermission = new ConcurrentHashMap<>();
    private final Map<UUID, Set<String>> groupsByUser = new ConcurrentHashMap<>();

    public static void registerPermission(String permission, String[] groups) {
        Universe.get().getPermissions().groupsByPermission.put(permission, Set.of(groups));
    }

    public void addUserToGroup(UUID user, String group) {
        groupsByUser.computeIfAbsent(user, key -> ConcurrentHashMap.newKeySet()).add(group);
    }

    public boolean hasPermission(UUID user, String permission) {
        Set<String> groups = groupsByPermission.getOrDefault(permission, Set.of());
        return groupsByUser.getOrDefault(user, Set.of()).stream().anyMatch(groups::contains);
    }
}
