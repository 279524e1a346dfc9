// Stand-in for Hytale's server: one interaction chain that a client reports.
package com.hypixel.hytale.protocol.packets.interaction;

import com.hypixel.hytale.protocol.InteractionChainData;
import com.hypixel.hytale.protocol.InteractionType;

public final class SyncInteractionChain {
    public InteractionType interactionType;
    public InteractionChainData data;

    public SyncInteractionChain(InteractionType interactionType, InteractionChainData data) {
        this.interactionType = interactionType;
        this.data = data;
    }
}
