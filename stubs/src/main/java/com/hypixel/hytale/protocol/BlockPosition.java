// Stand-in for Hytale's server: a block position as the client sends it.
package com.hypixel.hytale.protocol;

public final class BlockPosition {
    public int x;
    public int y;
    public int z;

    public BlockPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
