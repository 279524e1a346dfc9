package com.dorlavo.core.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.hypixel.hytale.logger.HytaleLogger;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;

/**
 * The settings in config.json. A missing file is written with the defaults; a file that cannot be read
 * is reported and the defaults are used.
 */
public final class ChestLockConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private boolean notificationsEnabled = true;
    private double maxUseDistance = 8.0D;
    private int pendingActionTimeoutSeconds = 30;

    public static ChestLockConfig load(Path file, HytaleLogger logger) throws IOException {
        ChestLockConfig defaults = new ChestLockConfig();
        if (Files.notExists(file)) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(defaults));
            return defaults;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            ChestLockConfig loaded = GSON.fromJson(reader, ChestLockConfig.class);
            return loaded == null ? defaults : loaded;
        } catch (IOException | JsonParseException exception) {
            logger.at(Level.WARNING).log("Could not read " + file + ", using the default settings: " + exception.getMessage());
            return defaults;
        }
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    /** How far from a chest, in blocks, a player may be to act on it; 0 or less turns the check off. */
    public double getMaxUseDistance() {
        return maxUseDistance;
    }

    /** How long an armed action waits for the hit on a chest. */
    public int getPendingActionTimeoutSeconds() {
        return pendingActionTimeoutSeconds;
    }
}
