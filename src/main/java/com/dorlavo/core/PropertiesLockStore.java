/*
 * Persists locks in a Java properties file. Each key is a ChestKey's serialized form, and each
 * value is the owner id, a semicolon, and comma-separated authorized ids. Loading a missing file
 * returns an empty map, and each save rewrites the whole file.
 */
package com.dorlavo.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

public final class PropertiesLockStore implements LockStore {
    private final Path file;

    public PropertiesLockStore(Path file) {
        this.file = file;
    }

    @Override
    public Map<ChestKey, ChestLock> load() throws IOException {
        LinkedHashMap<ChestKey, ChestLock> loaded = new LinkedHashMap<>();
        if (!Files.exists(file)) {
            return loaded;
        }

        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(file)) {
            properties.load(input);
        }

        // Each value has the form "ownerId;authorizedId1,authorizedId2,..."
        for (String serializedKey : properties.stringPropertyNames()) {
            String serializedLock = properties.getProperty(serializedKey);
            // The limit of 2 keeps any further semicolons inside the authorized part.
            String[] fields = serializedLock.split(";", 2);
            String ownerId = fields[0];
            // Both "owner" and "owner;" give an empty set. "o;a,,b" gives {a,b} because blank ids
            // are filtered out.
            Set<String> authorized = fields.length == 2 && !fields[1].isBlank()
                    ? Arrays.stream(fields[1].split(",", -1))
                    .filter(id -> !id.isBlank())
                    .collect(Collectors.toCollection(LinkedHashSet::new))
                    : SetFactory.empty();
            // A blank owner makes ChestLock throw IllegalArgumentException, which aborts the whole
            // load.
            loaded.put(ChestKey.deserialize(serializedKey), new ChestLock(ownerId, authorized));
        }
        return loaded;
    }

    @Override
    public void save(Map<ChestKey, ChestLock> locks) throws IOException {
        // Creates the folder first so the first save works on a fresh install.
        Path parent = file.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }

        Properties properties = new Properties();
        for (Map.Entry<ChestKey, ChestLock> entry : locks.entrySet()) {
            ChestLock lock = entry.getValue();
            // An empty set writes "owner;", which load reads back as no authorized ids.
            String authorized = String.join(",", lock.authorizedPlayerIds());
            properties.setProperty(entry.getKey().serialize(), lock.ownerId() + ";" + authorized);
        }

        // Truncates the file before writing. Entry order is not preserved because Properties is
        // hash-based.
        try (OutputStream output = Files.newOutputStream(file)) {
            properties.store(output, "Hytale DorlaVo data");
        }
    }
}
