/*
 * Keeps every chest lock in memory keyed by ChestKey, seeded from a LockStore when constructed.
 * After each change it writes the whole map back through the store. The owner-checked operations
 * throw IllegalStateException when the chest has no lock and SecurityException when the caller is
 * not the owner. The force variants skip only the owner check. A chest without a lock can be
 * opened by anyone.
 */
package com.dorlavo.core;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class ChestLockService {
    private final LockStore store;
    private final Map<ChestKey, ChestLock> locks;

    public ChestLockService(LockStore store) throws IOException {
        this.store = store;
        // Copies the loaded entries into a concurrent map; the map returned by the store is not
        // kept.
        this.locks = new ConcurrentHashMap<>(store.load());
    }

    public Optional<ChestLock> findLock(ChestKey key) {
        return Optional.ofNullable(locks.get(key));
    }

    public boolean isLocked(ChestKey key) {
        return locks.containsKey(key);
    }

    public boolean canOpen(ChestKey key, String playerId) {
        ChestLock lock = locks.get(key);
        // An unlocked chest returns true for any player.
        return lock == null || lock.canOpen(playerId);
    }

    public void lock(ChestKey key, String ownerId) throws IOException {
        // Replaces any existing lock at this key without an owner check, dropping its authorized
        // list.
        locks.put(key, new ChestLock(ownerId, SetFactory.empty()));
        save();
    }

    public void unlock(ChestKey key, String playerId) throws IOException {
        // Both checks run before removal, so a failed check leaves the map and the file untouched.
        ChestLock lock = requireLock(key);
        requireOwner(lock, playerId);
        locks.remove(key);
        save();
    }

    public void forceUnlock(ChestKey key) throws IOException {
        requireLock(key);
        locks.remove(key);
        save();
    }

    public void addAuthorized(ChestKey key, String ownerId, String authorizedPlayerId) throws IOException {
        ChestLock lock = requireLock(key);
        requireOwner(lock, ownerId);
        locks.put(key, lock.withAuthorized(authorizedPlayerId));
        save();
    }

    public void forceAddAuthorized(ChestKey key, String authorizedPlayerId) throws IOException {
        ChestLock lock = requireLock(key);
        locks.put(key, lock.withAuthorized(authorizedPlayerId));
        save();
    }

    public void removeAuthorized(ChestKey key, String ownerId, String authorizedPlayerId) throws IOException {
        ChestLock lock = requireLock(key);
        requireOwner(lock, ownerId);
        locks.put(key, lock.withoutAuthorized(authorizedPlayerId));
        save();
    }

    public void forceRemoveAuthorized(ChestKey key, String authorizedPlayerId) throws IOException {
        ChestLock lock = requireLock(key);
        locks.put(key, lock.withoutAuthorized(authorizedPlayerId));
        save();
    }

    private ChestLock requireLock(ChestKey key) {
        ChestLock lock = locks.get(key);
        if (lock == null) {
            throw new IllegalStateException("Chest is not locked: " + key);
        }
        return lock;
    }

    private static void requireOwner(ChestLock lock, String playerId) {
        if (!lock.canManage(playerId)) {
            throw new SecurityException("Only the owner can manage this chest lock");
        }
    }

    /**
     * Rewrites every lock on each call. If this throws, the in-memory change has already been
     * applied and stays in place.
     */
    private void save() throws IOException {
        store.save(locks);
    }
}
