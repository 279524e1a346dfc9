/*
 * Tests each job of the plugin end to end, as players carry it out through console lines. Each
 * test reads two things: the printed output (sounds, notifications, page updates, and whether a
 * use or break was cancelled, opened or broken) and the state of the lock service through locks().
 * Owners and trusted players are compared by the UUID strings that id() takes from the online
 * players.
 */
package com.dorlavo;

import com.hypixel.hytale.server.core.universe.Universe;

import java.nio.file.Files;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The plugin's jobs, each as players carry it out. */
class DorlaVoPluginTest extends ServerTestBase {

    @Test
    void setupWritesDataAndRegistersWhatShutdownRemoves() {
        assertTrue(Files.isRegularFile(dir.resolve("DorlaVo/config.json")));
        assertTrue(Files.isRegularFile(dir.resolve("DorlaVo/lang.json")));
        // Setup registers exactly one inbound filter; stopping the server must remove it, and must
        // also remove the /chest command.
        assertEquals(1, Universe.get().getInboundFilters().size());
        assertTrue(lockAsAlice().contains("Chest locked"));

        server.stop();
        assertTrue(Universe.get().getInboundFilters().isEmpty());
        assertTrue(run("Alice /chest lock").contains("Unknown command"));
    }

    @Test
    void lockLocksTheChestAndADoubleChestThroughEitherHalf() {
        String out = lockAsAlice();
        assertTrue(out.contains("swallowed") && out.contains("sound ChestLock_Lock"), out);
        assertEquals(id("Alice"), locks().findLock(chest(2, 64, 2)).orElseThrow().ownerId());

        // The tap lands on 6 64 2, yet the lock is found under the key at 5 64 2, where the chest
        // was placed.
        run("place Chest 5 64 2 2", "Alice /chest lock", "Alice tap 6 64 2");
        assertTrue(locks().isLocked(chest(5, 64, 2)));
        assertTrue(run("Bob use 5 64 2").contains("cancelled"));
    }

    @Test
    void ownerUnlocks() {
        lockAsAlice();
        String out = run("Alice /chest unlock", "Alice tap 2 64 2");
        assertTrue(out.contains("Chest unlocked") && out.contains("sound ChestLock_Unlock"), out);
        assertFalse(locks().isLocked(chest(2, 64, 2)));
    }

    @Test
    void trustedPlayerMayOpenAndIsTold() {
        lockAsAlice();
        String out = run("Alice /chest trust Bob", "Alice tap 2 64 2");
        // A notification is printed with the receiving player's name in brackets, so this shows
        // that Bob, not Alice, was told.
        assertTrue(out.contains("[Bob] Success notification: New access | Alice trusted you"), out);
        assertTrue(run("Bob use 2 64 2").contains("opened"));
    }

    @Test
    void untrustedPlayerMayNoLongerOpen() {
        lockAsAlice();
        run("Alice /chest trust Bob", "Alice tap 2 64 2");
        String out = run("Alice /chest untrust Bob", "Alice tap 2 64 2");
        assertTrue(out.contains("sound ChestLock_Untrust"), out);
        assertTrue(run("Bob use 2 64 2").contains("cancelled"));
    }

    @Test
    void managementPageTrustsRemovesAndUnlocks() {
        lockAsAlice();
        // The name is typed in lower case, yet the list row shows Bob and the stored id is Bob's,
        // so the name lookup ignores case.
        String out = run("Alice /chest", "Alice tap 2 64 2", "Alice select #MainTabs Access",
            "Alice type #PlayerNameInput bob", "Alice click #TrustPlayer");
        assertTrue(out.contains("page set #TrustedList[0] #PlayerName.Text = Bob"), out);
        assertEquals(Set.of(id("Bob")), locks().findLock(chest(2, 64, 2)).orElseThrow().authorizedPlayerIds());

        // The out string gathers the output of every step, so the final check for refused covers
        // the trust, the remove and the unlock.
        out += run("Alice click #TrustedList[0] #Remove");
        assertTrue(locks().findLock(chest(2, 64, 2)).orElseThrow().authorizedPlayerIds().isEmpty());
        out += run("Alice click #Unlock");
        assertFalse(locks().isLocked(chest(2, 64, 2)));
        assertFalse(out.contains("refused"), out);
    }

    @Test
    void adminManagesAnotherPlayersChestAndOthersAreRefused() {
        lockAsAlice();
        run("join Carol 2 64 0");
        // Without the permission, Bob's admin unlock is refused and the lock stays. After op, the
        // admin subcommands act on Alice's chest even though Bob does not own it.
        assertTrue(run("Bob /chest admin unlock").contains("You do not have the permission dorlavo.admin"));
        assertTrue(locks().isLocked(chest(2, 64, 2)));

        run("op Bob", "Bob /chest admin trust Carol", "Bob tap 2 64 2");
        assertTrue(locks().canOpen(chest(2, 64, 2), id("Carol")));
        run("Bob /chest admin untrust Carol", "Bob tap 2 64 2");
        assertFalse(locks().canOpen(chest(2, 64, 2), id("Carol")));
        // The admin page shows the real owner, not the admin who opened it.
        assertTrue(run("Bob /chest admin", "Bob tap 2 64 2").contains("page set #Owner.Text = Owner: Alice"));
        run("Bob /chest admin unlock", "Bob tap 2 64 2");
        assertFalse(locks().isLocked(chest(2, 64, 2)));
    }

    @Test
    void strangerCannotOpenALockedChestButTheOwnerCan() {
        lockAsAlice();
        String out = run("Bob use 2 64 2");
        assertTrue(out.contains("This chest is locked by Alice.") && out.contains("cancelled"), out);
        assertTrue(run("Alice use 2 64 2").contains("opened"));
    }

    @Test
    void onlyTheOwnerBreaksALockedChestAndTheLockGoesWithIt() throws Exception {
        lockAsAlice();
        run("join Carol 2 64 0", "Alice /chest trust Bob", "Alice tap 2 64 2");
        // Carol is a stranger and Bob is only trusted. Both breaks are refused, nothing is broken,
        // and the lock stays.
        String out = run("Carol break 2 64 2", "Bob break 2 64 2");
        assertTrue(out.contains("it is locked by Alice") && !out.contains("broken"), out);
        assertTrue(locks().isLocked(chest(2, 64, 2)));

        assertTrue(run("Alice break 2 64 2").contains("broken"));
        // Once the owner breaks the chest, its key is gone from locks.properties. The key
        // default:2:64:2 appears with each colon escaped by a backslash, as java.util.Properties
        // writes it.
        assertFalse(Files.readString(dir.resolve("DorlaVo/locks.properties")).contains("default\\:2\\:64\\:2"));
    }

    @Test
    void locksAndOwnerNamesSurviveARestart() throws Exception {
        lockAsAlice();
        server.stop();
        start();
        // A restart leaves no chest and no players, so both are added again. Alice stays offline,
        // so her name in the message must come from saved data, and the lock itself from
        // locks.properties.
        String out = run("place Chest 2 64 2", "join Bob 1 64 0", "Bob use 2 64 2");
        assertTrue(out.contains("locked by Alice") && out.contains("cancelled"), out);
    }
}
