package com.dorlavo;

import com.hypixel.hytale.server.core.HytaleServer;
import com.hypixel.hytale.server.core.universe.Universe;
import com.dorlavo.core.ChestKey;
import com.dorlavo.core.ChestLockService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads the plugin into the stand-in server as the server does, from a plugin folder whose data folder
 * (DorlaVo/ beside it) is this test's own, with Alice and Bob online beside a chest at 2 64 2.
 */
abstract class ServerTestBase {
    @TempDir
    Path dir;
    HytaleServer server;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeEach
    void startServer() throws Exception {
        // load() reads manifest.json from this link as from a jar, so target/classes must be built
        // first. The relative path depends on the working directory.
        Files.createSymbolicLink(dir.resolve("plugin"), Path.of("target/classes").toAbsolutePath());
        start();
        run("join Alice 0 64 0", "join Bob 1 64 0", "place Chest 2 64 2");
    }

    @AfterEach
    void removePluginLink() throws Exception {
        // Files.delete removes the link itself and leaves target/classes in place.
        Files.delete(dir.resolve("plugin"));
    }

    void start() throws Exception {
        server = new HytaleServer(new PrintStream(console, true, StandardCharsets.UTF_8));
        server.load(dir.resolve("plugin"));
    }

    /** Carries out console lines, and gives what they printed. */
    String run(String... lines) {
        // The console keeps everything printed since the server was created, so only text after
        // this offset belongs to these lines.
        int from = console.toString(StandardCharsets.UTF_8).length();
        for (String line : lines) {
            server.handle(line);
        }
        return console.toString(StandardCharsets.UTF_8).substring(from);
    }

    String lockAsAlice() {
        return run("Alice /chest lock", "Alice tap 2 64 2");
    }

    ChestLockService locks() {
        return ((DorlaVoPlugin) server.getPlugin()).service();
    }

    static ChestKey chest(int x, int y, int z) {
        return new ChestKey("default", x, y, z);
    }

    /**
     * The player must be online; otherwise orElseThrow fails the test.
     */
    static String id(String name) {
        return Universe.get().getPlayers().stream()
            .filter(player -> player.getUsername().equals(name))
            .findFirst().orElseThrow().getUuid().toString();
    }
}
