// Stand-in for Hytale's server: an entity breaks a block; a cancelled event leaves it standing.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.CancellableEcsEvent;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;

import org.joml.Vector3i;

public final class BreakBlockEvent extends CancellableEcsEvent {
    private final Vector3i targetBlock;
    private final BlockType blockType;

    public BreakBlockEvent(Vector3i targetBlock, BlockType blockType) {
        this.targetBlock = targetBlock;
        this.blockType = blockType;
    }

    public Vector3i getTargetBlock() {
        return targetBlock;
    }

    public BlockType getBlockType() {
        return blockType;
    }
}
