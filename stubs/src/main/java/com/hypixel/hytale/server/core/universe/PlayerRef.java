// Stand-in for Hytale's server: an online player, and the component that names the player on its entity.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.math.vector.Transform;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.UUID;

import org.joml.Vector3d;

public final class PlayerRef {
    private static final ComponentType<EntityStore, PlayerRef> TYPE = new ComponentType<>();

    private final UUID uuid;
    private final String username;
    private final Transform transform;
    private PacketHandler packetHandler;
    private Ref<EntityStore> reference;

    public PlayerRef(UUID uuid, String username, Vector3d position, PacketHandler packetHandler) {
        this.uuid = uuid;
        this.username = username;
        this.transform = new Transform(position);
        this.packetHandler = packetHandler;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return TYPE;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getUsername() {
        return username;
    }

    public Transform getTransform() {
        return transform;
    }

    public PacketHandler getPacketHandler() {
        return packetHandler;
    }

    public Ref<EntityStore> getReference() {
        return reference;
    }

    public void setReference(Ref<EntityStore> reference) {
        this.reference = reference;
    }

    public boolean isValid() {
        return packetHandler != null;
    }

    public void disconnect() {
        packetHandler = null;
    }

    public boolean hasPermission(String permission) {
        return Universe.get().getPermissions().hasPermission(uuid, permission);
    }
}
