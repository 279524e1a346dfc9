/*
 * Keeps a map from player id text to the last known name. load() merges names.json into memory,
 * record() updates one entry and rewrites the whole file, and displayName() reads only memory.
 */
package com.dorlavo.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The last name seen of each player, by id, kept in names.json so that owners and trusted players
 * are shown by name while they are offline.
 */
public final class PlayerNameCache {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type NAMES = new TypeToken<Map<String, String>>() { }.getType();

    private final Path file;
    private final Map<String, String> names = new ConcurrentHashMap<>();

    public PlayerNameCache(Path file) {
        this.file = file;
    }

    /**
     * A missing file leaves the map empty, and an empty file makes Gson return null, which is
     * skipped.
     */
    public void load() throws IOException {
        if (Files.notExists(file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            Map<String, String> loaded = GSON.fromJson(reader, NAMES);
            if (loaded != null) {
                names.putAll(loaded);
            }
        }
    }

    /**
     * Synchronized, so each file write runs alone and holds the full map at that moment.
     */
    public synchronized void record(UUID playerId, String name) {
        names.put(playerId.toString(), name);
        try {
            // load() never writes, so the first record() creates the folder.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(names));
        } catch (IOException exception) {
            // The new name stays in memory even when saving it fails.
            throw new UncheckedIOException("Failed to save " + file, exception);
        }
    }

    public String displayName(String playerId, String fallback) {
        // A null or unknown id gives the fallback.
        return playerId == null ? fallback : names.getOrDefault(playerId, fallback);
    }
}
