// Stand-in for Hytale's server: decodes one value of a page event's data.
package com.hypixel.hytale.codec;

@FunctionalInterface
public interface Codec<T> {
    Codec<String> STRING = raw -> raw;

    T decode(String raw);
}
