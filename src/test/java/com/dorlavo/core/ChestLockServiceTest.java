/*
 * Tests ChestLockService on a PropertiesLockStore in a temporary folder, with no server and with
 * plain strings as player ids. The first test checks who may open and who may manage a lock. The
 * second test builds a new service on the same file to show that the locks are read back from it.
 */
package com.dorlavo.core;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ChestLockServiceTest {
    /**
     * The world name holds a colon and x is negative, and the saved key must survive both.
     */
    private static final ChestKey CHEST = new ChestKey("realm:north", -3, 64, 12);

    @TempDir
    Path dir;

    @Test
    void onlyTheOwnerManagesALockAndTrustedPlayersOnlyOpen() throws Exception {
        ChestLockService service = new ChestLockService(new PropertiesLockStore(dir.resolve("locks.properties")));
        service.lock(CHEST, "owner");
        service.addAuthorized(CHEST, "owner", "friend");

        assertTrue(service.canOpen(CHEST, "friend"));
        assertFalse(service.canOpen(CHEST, "stranger"));
        // A trusted player may open the chest but not manage it: unlocking and trusting both throw
        // SecurityException. Unlocking a chest that has no lock throws IllegalStateException
        // instead.
        assertThrows(SecurityException.class, () -> service.unlock(CHEST, "friend"));
        assertThrows(SecurityException.class, () -> service.addAuthorized(CHEST, "friend", "stranger"));
        assertThrows(IllegalStateException.class, () -> service.unlock(new ChestKey("realm:north", 0, 0, 0), "owner"));
        // This call names no acting player and still removes the trust.
        service.forceRemoveAuthorized(CHEST, "friend");
        assertFalse(service.canOpen(CHEST, "friend"));
    }

    @Test
    void locksSurviveASaveAndReload() throws Exception {
        Path file = dir.resolve("locks.properties");
        ChestLockService service = new ChestLockService(new PropertiesLockStore(file));
        service.lock(CHEST, "owner");
        service.addAuthorized(CHEST, "owner", "a");
        service.addAuthorized(CHEST, "owner", "b");

        // No save call comes between the changes and the reload, so each change must already be on
        // disk.
        ChestLock reloaded = new ChestLockService(new PropertiesLockStore(file)).findLock(CHEST).orElseThrow();
        // The expected lock holds the trusted ids as a Set, so the order in which a and b were
        // added does not matter.
        assertEquals(new ChestLock("owner", Set.of("a", "b")), reloaded);
    }
}
