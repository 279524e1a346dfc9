// Stand-in for Hytale's server: what an interaction chain is aimed at.
package com.hypixel.hytale.protocol;

public final class InteractionChainData {
    public BlockPosition blockPosition;

    public InteractionChainData(BlockPosition blockPosition) {
        this.blockPosition = blockPosition;
    }
}
