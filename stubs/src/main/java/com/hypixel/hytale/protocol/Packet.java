// Stand-in for Hytale's server: a packet from a client.
package com.hypixel.hytale.protocol;

public interface Packet {
}
