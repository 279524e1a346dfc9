// Stand-in for Hytale's server: a codec bound to one key of a page event's data.
package com.hypixel.hytale.codec;

import java.util.Map;

public final class KeyedCodec<T> {
    private final String key;
    private final Codec<T> codec;

    public KeyedCodec(String key, Codec<T> codec) {
        this.key = key;
        this.codec = codec;
    }

    public boolean isPresent(Map<String, String> data) {
        return data.containsKey(key);
    }

    public T decode(Map<String, String> data) {
        return codec.decode(data.get(key));
    }
}
