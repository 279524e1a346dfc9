// Stand-in for Hytale's server: reads the blocks of a loaded chunk.
package com.hypixel.hytale.server.core.universe.world.accessor;

import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;

public interface BlockAccessor {
    BlockType getBlockType(int x, int y, int z);

    /** The packed offset from a filler block to the main block it belongs to; 0 for a main block. */
    int getFiller(int x, int y, int z);
}
