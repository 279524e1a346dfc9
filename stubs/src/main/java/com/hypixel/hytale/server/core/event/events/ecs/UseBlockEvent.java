// Stand-in for Hytale's server: an entity uses (opens) a block; a cancelled Pre event leaves the block closed.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.component.system.CancellableEcsEvent;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.entity.InteractionContext;

import org.joml.Vector3i;

public abstract class UseBlockEvent extends CancellableEcsEvent {
    private final InteractionContext context;
    private final Vector3i targetBlock;
    private final BlockType blockType;

    private UseBlockEvent(InteractionContext context, Vector3i targetBlock, BlockType blockType) {
        this.context = context;
        this.targetBlock = targetBlock;
        this.blockType = blockType;
    }

    public InteractionContext getContext() {
        return context;
    }

    public Vector3i getTargetBlock() {
        return targetBlock;
    }

    public BlockType getBlockType() {
        return blockType;
    }

    public static final class Pre extends UseBlockEvent {
        public Pre(InteractionContext context, Vector3i targetBlock, BlockType blockType) {
            super(context, targetBlock, blockType);
        }
    }
}
