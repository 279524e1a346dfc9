// Stand-in for Hytale's server: the index of the 32 x 32 block column chunk that holds a block.
package com.hypixel.hytale.math.util;

public final class ChunkUtil {
    private ChunkUtil() {
    }

    public static long indexChunkFromBlock(int x, int z) {
        return ((long) (x >> 5) << 32) | ((z >> 5) & 0xFFFFFFFFL);
    }
}
