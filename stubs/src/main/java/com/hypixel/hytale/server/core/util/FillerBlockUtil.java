// Stand-in for Hytale's server: packs the offset from a block's main part to one of its filler parts, a signed byte an axis.
package com.hypixel.hytale.server.core.util;

public final class FillerBlockUtil {
    private FillerBlockUtil() {
    }

    public static int pack(int x, int y, int z) {
        return (x & 0xFF) << 16 | (y & 0xFF) << 8 | (z & 0xFF);
    }

    public static int unpackX(int filler) {
        return (byte) (filler >> 16);
    }

    public static int unpackY(int filler) {
        return (byte) (filler >> 8);
    }

    public static int unpackZ(int filler) {
        return (byte) filler;
    }
}
