// Stand-in for Hytale's server: the packet in which a client reports its interaction chains.
package com.hypixel.hytale.protocol.packets.interaction;

import com.hypixel.hytale.protocol.Packet;

public final class SyncInteractionChains implements Packet {
    public SyncInteractionChain[] updates;

    public SyncInteractionChains(SyncInteractionChain... updates) {
        this.updates = updates;
    }
}
