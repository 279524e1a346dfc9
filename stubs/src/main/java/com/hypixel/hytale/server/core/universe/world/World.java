// Stand-in for Hytale's server: a world, with its blocks, its players, its entities and the task queue of its thread.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.accessor.BlockAccessor;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.joml.Vector3i;

public final class World {
    private final String name;
    private final List<PlayerRef> players;
    private final Store<EntityStore> entityStore = new Store<>(new EntityStore(this));
    private final Map<Long, Chunk> chunks = new ConcurrentHashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public World(String name, List<PlayerRef> players) {
        this.name = name;
        this.players = players;
    }

    public String getName() {
        return name;
    }

    public List<PlayerRef> getPlayerRefs() {
        return players;
    }

    public Store<EntityStore> getEntityStore() {
        return entityStore;
    }

    /** Queues a task for the world's thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The world's thread: runs the queued tasks, and those that they queue. */
    public void runTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }

    public BlockAccessor getChunkIfLoaded(long index) {
        return chunks.get(index);
    }

    public void setBlock(int x, int y, int z, BlockType type, int filler) {
        Chunk chunk = chunks.computeIfAbsent(ChunkUtil.indexChunkFromBlock(x, z), index -> new Chunk());
        if (type == null) {
            chunk.blocks.remove(new Vector3i(x, y, z));
        } else {
            chunk.blocks.put(new Vector3i(x, y, z), new Block(type, filler));
        }
    }

    private record Block(BlockType type, int filler) {
    }

    private static final class Chunk implements BlockAccessor {
        private final Map<Vector3i, Block> blocks = new ConcurrentHashMap<>();

        @Override
        public BlockType getBlockType(int x, int y, int z) {
            Block block = blocks.get(new Vector3i(x, y, z));
            return block == null ? null : block.type();
        }

        @Override
        public int getFiller(int x, int y, int z) {
            Block block = blocks.get(new Vector3i(x, y, z));
            return block == null ? 0 : block.filler();
        }
    }
}
