// Stand-in for Hytale's server: a packet filter that is told which player sent the packet.
package com.hypixel.hytale.server.core.io.adapter;

public interface PlayerPacketFilter extends PacketFilter {
}
