// Stand-in for Hytale's server: a kind of block, with the block entity that each such block gets.
package com.hypixel.hytale.server.core.asset.type.blocktype.config;

import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.server.core.universe.world.storage.ChunkStore;

public final class BlockType {
    private final String id;
    private final Holder<ChunkStore> blockEntity;

    public BlockType(String id, Holder<ChunkStore> blockEntity) {
        this.id = id;
        this.blockEntity = blockEntity;
    }

    public Holder<ChunkStore> getBlockEntity() {
        return blockEntity;
    }

    @Override
    public String toString() {
        return id;
    }
}
