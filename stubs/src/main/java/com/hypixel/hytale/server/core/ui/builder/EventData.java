// Stand-in for Hytale's server: the data that a page event sends; a key starting with @ takes the value of the element property it names.
package com.hypixel.hytale.server.core.ui.builder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventData {
    private final Map<String, String> entries = new LinkedHashMap<>();

    public static EventData of(String key, String value) {
        return new EventData().append(key, value);
    }

    public EventData append(String key, String value) {
        entries.put(key, value);
        return this;
    }

    public Map<String, String> entries() {
        return entries;
    }
}
