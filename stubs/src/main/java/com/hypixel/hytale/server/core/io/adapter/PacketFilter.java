// Stand-in for Hytale's server: a filter of the packets that arrive from players; true swallows the packet.
package com.hypixel.hytale.server.core.io.adapter;

import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.server.core.universe.PlayerRef;

public interface PacketFilter {
    boolean test(PlayerRef playerRef, Packet packet);
}
