/*
 * Drives the whole plugin through console lines on a test server and checks what they print and
 * what the lock service then holds. Most tests first arm an action with a /chest command and then
 * tap a block to spend it. Two tests restart the server after writing config.json, to shorten the
 * armed-action timeout or to turn notifications off. A fresh start has no players and no chest, so
 * restartWithConfig joins Alice and Bob and places the chest at 2 64 2 again.
 */
package com.dorlavo;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules and refusals that the jobs rest on. */
class ChestRulesTest extends ServerTestBase {

    @Test
    void tapWithoutArmedActionPassesAndAnArmedActionIsSpentOnce() {
        // With nothing armed, a tap passes on. After lockAsAlice has spent its armed lock, the
        // same tap passes on again, so one arming covers one tap only.
        assertTrue(run("Alice tap 2 64 2").contains("passed on"));
        lockAsAlice();
        assertTrue(run("Alice tap 2 64 2").contains("passed on"));
    }

    @Test
    void armedActionExpires() throws Exception {
        // A 1-second timeout with a 1100 ms sleep lets the armed lock run out before the tap, so
        // the tap passes on and the chest stays unlocked.
        restartWithConfig("{\"pendingActionTimeoutSeconds\": 1}");
        run("Alice /chest lock");
        Thread.sleep(1100);
        assertTrue(run("Alice tap 2 64 2").contains("passed on"));
        assertFalse(locks().isLocked(chest(2, 64, 2)));
    }

    @Test
    void tapRefusals() {
        lockAsAlice();
        // Stone is not lockable. The chest at 2 64 40 lies 40 blocks along z from Bob at 1 64 0,
        // far past the default 8-block limit.
        run("place Stone 3 64 3", "place Chest 2 64 40");
        assertTrue(run("Bob /chest lock", "Bob tap 2 64 2").contains("already locked by Alice"));
        assertTrue(run("Bob /chest lock", "Bob tap 3 64 3").contains("Can't lock this"));
        assertTrue(run("Bob /chest lock", "Bob tap 2 64 40").contains("Too far away"));
        assertFalse(locks().isLocked(chest(2, 64, 40)));
        // Bob neither owns nor manages Alice's chest, so both his unlock and his trust are refused
        // and the lock stays.
        assertTrue(run("Bob /chest unlock", "Bob tap 2 64 2").contains("Not your chest"));
        assertTrue(run("Bob /chest trust Alice", "Bob tap 2 64 2").contains("Not your chest"));
        assertTrue(locks().isLocked(chest(2, 64, 2)));
        run("place Chest 4 64 4");
        // The chest at 4 64 4 was placed but never locked.
        assertTrue(run("Alice /chest unlock", "Alice tap 4 64 4").contains("This chest has no lock."));
        assertTrue(run("Alice /chest trust Carol").contains("No online player is called ?"));
        assertTrue(run("Alice /chest trust Alice").contains("You always have access"));
    }

    @Test
    void pageRefusesAnEmptyUnknownOwnOrTrustedName() {
        lockAsAlice();
        // Trusts Bob first and then opens the management page by /chest plus a tap, so the later
        // checks run against a lock that already trusts Bob.
        run("Alice /chest trust Bob", "Alice tap 2 64 2", "Alice /chest", "Alice tap 2 64 2");
        // The line ends in spaces after the field id, so the typed name is blank.
        assertTrue(run("Alice type #PlayerNameInput  ", "Alice click #TrustPlayer").contains("Name required"));
        assertTrue(run("Alice type #PlayerNameInput Zed", "Alice click #TrustPlayer").contains("No online player is called Zed."));
        assertTrue(run("Alice type #PlayerNameInput Alice", "Alice click #TrustPlayer").contains("That's you"));
        assertTrue(run("Alice type #PlayerNameInput Bob", "Alice click #TrustPlayer").contains("Bob can already open"));
    }

    @Test
    void disabledNotificationsAreSilent() throws Exception {
        restartWithConfig("{\"notificationsEnabled\": false}");
        // Bob's use is still cancelled, but no notification line is printed.
        String out = lockAsAlice() + run("Bob use 2 64 2");
        assertTrue(out.contains("cancelled"), out);
        assertFalse(out.contains("notification"), out);
    }

    private void restartWithConfig(String json) throws Exception {
        server.stop();
        Files.writeString(dir.resolve("DorlaVo/config.json"), json);
        start();
        run("join Alice 0 64 0", "join Bob 1 64 0", "place Chest 2 64 2");
    }
}
