/*
 * Tests the loaders of the data folder files directly, each on its own temporary folder and with a
 * logger that prints to standard output. The tests check the placeholder filling and key fallback
 * of lang texts, the defaults that config settings take, and that the player name cache reads back
 * what it recorded.
 */
package com.dorlavo.core;

import com.hypixel.hytale.logger.HytaleLogger;
import com.dorlavo.core.config.ChestLockConfig;
import com.dorlavo.core.lang.Lang;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The files of the data folder: lang.json, config.json and names.json. */
class DataFilesTest {
    private static final HytaleLogger LOGGER = new HytaleLogger("test", System.out);

    @TempDir
    Path dir;

    @Test
    void langFillsPlaceholdersAndFallsBack() throws Exception {
        // The file sets only one key, so every other key must fall back to the defaults shipped in
        // the jar.
        Files.writeString(dir.resolve("lang.json"), "{\"notify.trust.body\": \"{player} may open it, says {owner}\"}");
        Lang lang = Lang.load(dir.resolve("lang.json"), LOGGER);

        // The pairs are read as name then value: {player} becomes Bob and {owner} becomes Alice.
        assertEquals("Bob may open it, says Alice", lang.get("notify.trust.body", "player", "Bob", "owner", "Alice"));
        // This key is not in the file, so its text comes from the shipped defaults.
        assertEquals("This chest is locked by Alice.", lang.get("notify.denied.open.body", "owner", "Alice"));
        // An unknown key comes back as the key itself.
        assertEquals("no.such.key", lang.get("no.such.key"));
    }

    @Test
    void configDefaultsWhenMissingOrUnreadable() throws Exception {
        Path file = dir.resolve("config.json");
        // With no file, load writes the defaults and returns them. Gson's pretty printing puts a
        // space after the colon, which the file check depends on.
        ChestLockConfig written = ChestLockConfig.load(file, LOGGER);
        assertTrue(written.isNotificationsEnabled());
        assertEquals(8.0D, written.getMaxUseDistance());
        assertEquals(30, written.getPendingActionTimeoutSeconds());
        assertTrue(Files.readString(file).contains("\"pendingActionTimeoutSeconds\": 30"));

        // A file that cannot be parsed is logged as a warning and the defaults are used; load does
        // not throw.
        Files.writeString(file, "{ not json");
        assertEquals(30, ChestLockConfig.load(file, LOGGER).getPendingActionTimeoutSeconds());
    }

    @Test
    void namesSurviveAReload() throws Exception {
        UUID alice = UUID.randomUUID();
        // record alone must write names.json, since the second cache reads it only through load().
        new PlayerNameCache(dir.resolve("names.json")).record(alice, "Alice");

        PlayerNameCache reloaded = new PlayerNameCache(dir.resolve("names.json"));
        reloaded.load();
        assertEquals("Alice", reloaded.displayName(alice.toString(), "?"));
        // An id that was never recorded gets the fallback that the caller passed in.
        assertEquals("?", reloaded.displayName(UUID.randomUUID().toString(), "?"));
    }
}
