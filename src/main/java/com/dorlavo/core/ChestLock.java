/*
 * Immutable access record for one chest: an owner id plus an insertion-ordered set of other
 * authorized ids. The owner can open and manage the chest, while authorized players can only open
 * it. withAuthorized and withoutAuthorized return new instances, and the constructor rejects blank
 * ids.
 */
package com.dorlavo.core;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public final class ChestLock {
    private final String ownerId;
    private final Set<String> authorizedPlayerIds;

    public ChestLock(String ownerId, Set<String> authorizedPlayerIds) {
        this.ownerId = requireNonBlank(ownerId, "ownerId");
        this.authorizedPlayerIds = new LinkedHashSet<>();
        if (authorizedPlayerIds != null) {
            for (String authorizedPlayerId : authorizedPlayerIds) {
                this.authorizedPlayerIds.add(requireNonBlank(authorizedPlayerId, "authorizedPlayerId"));
            }
        }
        // Keeps the owner out of the authorized set. For example, ("a", {"a","b"}) stores {"b"}.
        this.authorizedPlayerIds.remove(ownerId);
    }

    public String ownerId() {
        return ownerId;
    }

    /**
     * Read-only view, so callers cannot change the lock's internal set.
     */
    public Set<String> authorizedPlayerIds() {
        return Collections.unmodifiableSet(authorizedPlayerIds);
    }

    /**
     * A null id yields false, since neither the equals check nor contains matches null.
     */
    public boolean canOpen(String playerId) {
        return ownerId.equals(playerId) || authorizedPlayerIds.contains(playerId);
    }

    public boolean canManage(String playerId) {
        return ownerId.equals(playerId);
    }

    /**
     * Passing the owner id returns an equal copy. A duplicate id leaves the set unchanged, and a
     * blank id throws IllegalArgumentException.
     */
    public ChestLock withAuthorized(String playerId) {
        LinkedHashSet<String> next = new LinkedHashSet<>(authorizedPlayerIds);
        if (!ownerId.equals(playerId)) {
            next.add(requireNonBlank(playerId, "playerId"));
        }
        return new ChestLock(ownerId, next);
    }

    public ChestLock withoutAuthorized(String playerId) {
        LinkedHashSet<String> next = new LinkedHashSet<>(authorizedPlayerIds);
        // Removing an absent id leaves the set unchanged.
        next.remove(playerId);
        return new ChestLock(ownerId, next);
    }

    private static String requireNonBlank(String value, String fieldName) {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException(fieldName + " must not be blank");
        }
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ChestLock that)) return false;
        // Set equality ignores insertion order, so locks whose ids were added in different orders
        // are equal.
        return ownerId.equals(that.ownerId) && authorizedPlayerIds.equals(that.authorizedPlayerIds);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ownerId, authorizedPlayerIds);
    }
}
