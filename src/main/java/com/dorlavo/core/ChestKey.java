/*
 * Turns a block position in a named world into one text key and back. deserialize splits on the
 * last three colons, so a world name that itself holds colons still round-trips.
 */
package com.dorlavo.core;

/**
 * One block of one world. serialize() gives "world:x:y:z", the key of a lock in locks.properties.
 */
public record ChestKey(String world, int x, int y, int z) {

    public String serialize() {
        return world + ":" + x + ":" + y + ":" + z;
    }

    public static ChestKey deserialize(String serialized) {
        int zAt = serialized.lastIndexOf(':');
        int yAt = serialized.lastIndexOf(':', zAt - 1);
        int xAt = serialized.lastIndexOf(':', yAt - 1);
        // With fewer than three colons, xAt ends at -1, because lastIndexOf from a negative start
        // also gives -1. Parts that are not numbers fail later in parseInt.
        if (xAt < 0) {
            throw new IllegalArgumentException("Not a chest key: " + serialized);
        }
        return new ChestKey(serialized.substring(0, xAt),
            Integer.parseInt(serialized.substring(xAt + 1, yAt)),
            Integer.parseInt(serialized.substring(yAt + 1, zAt)),
            Integer.parseInt(serialized.substring(zAt + 1)));
    }
}
