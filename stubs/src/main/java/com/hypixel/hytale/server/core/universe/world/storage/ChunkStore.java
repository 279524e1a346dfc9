// Stand-in for Hytale's server: the store kind of block entities.
package com.hypixel.hytale.server.core.universe.world.storage;

public final class ChunkStore {
}
