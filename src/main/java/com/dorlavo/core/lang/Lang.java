package com.dorlavo.core.lang;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.hypixel.hytale.logger.HytaleLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * The texts shown to players, from lang.json. The English defaults ship in the jar: a missing lang.json is
 * written from them, and a key that the file lacks falls back to them.
 */
public final class Lang {
    private static final Gson GSON = new Gson();
    private static final Type TEXTS = new TypeToken<Map<String, String>>() { }.getType();
    private static final String DEFAULTS = "lang.json";

    private final Map<String, String> texts;

    private Lang(Map<String, String> texts) {
        this.texts = texts;
    }

    public static Lang load(Path file, HytaleLogger logger) throws IOException {
        Map<String, String> texts;
        try (Reader reader = new InputStreamReader(Lang.class.getResourceAsStream(DEFAULTS), StandardCharsets.UTF_8)) {
            texts = new LinkedHashMap<>(GSON.<Map<String, String>>fromJson(reader, TEXTS));
        }
        if (Files.notExists(file)) {
            Files.createDirectories(file.getParent());
            try (InputStream defaults = Lang.class.getResourceAsStream(DEFAULTS)) {
                Files.copy(defaults, file);
            }
            return new Lang(texts);
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            Map<String, String> custom = GSON.fromJson(reader, TEXTS);
            if (custom != null) {
                texts.putAll(custom);
            }
        } catch (IOException | JsonParseException exception) {
            logger.at(Level.WARNING).log("Could not read " + file + ", using the default texts: " + exception.getMessage());
        }
        return new Lang(texts);
    }

    /** The text of a key, with each {name} replaced by the value that follows name in the pairs; the key itself when unknown. */
    public String get(String key, Object... pairs) {
        String text = texts.getOrDefault(key, key);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            text = text.replace("{" + pairs[i] + "}", String.valueOf(pairs[i + 1]));
        }
        return text;
    }
}
