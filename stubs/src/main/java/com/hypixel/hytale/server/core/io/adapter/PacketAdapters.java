// Stand-in for Hytale's server: registers the filters that every inbound packet passes.
package com.hypixel.hytale.server.core.io.adapter;

import com.hypixel.hytale.server.core.universe.Universe;

public final class PacketAdapters {
    private PacketAdapters() {
    }

    public static PacketFilter registerInbound(PlayerPacketFilter filter) {
        Universe.get().getInboundFilters().add(filter);
        return filter;
    }

    public static void deregisterInbound(PacketFilter filter) {
        Universe.get().getInboundFilters().remove(filter);
    }
}
