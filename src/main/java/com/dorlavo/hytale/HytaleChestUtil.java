/*
 * Turns block positions into ChestKey values for the lock service, folding every part of a
 * multi-block chest back to its origin block through the filler offset. candidateKeys produces an
 * ordered, duplicate-free list: the origin first, then the clicked position and the origin's four
 * horizontal neighbours, each only when it resolves to that same origin. World reads go through
 * loaded chunks only. A missing chunk or a RuntimeException falls back to the raw position, null
 * or false.
 */
package com.dorlavo.hytale;

import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.accessor.BlockAccessor;
import com.hypixel.hytale.server.core.util.FillerBlockUtil;
import com.dorlavo.core.ChestKey;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.joml.Vector3i;

final class HytaleChestUtil {

    private HytaleChestUtil() {
    }

    /**
     * Uses the canonical origin, whereas the four-int overload keys the exact coordinates given.
     */
    static ChestKey key(World world, Vector3i position) {
        Vector3i canonical = canonicalPosition(world, position);
        return new ChestKey(world.getName(), canonical.x, canonical.y, canonical.z);
    }

    static ChestKey key(String worldName, int x, int y, int z) {
        return new ChestKey(worldName, x, y, z);
    }

    static List<ChestKey> candidateKeys(World world, Vector3i position) {
        Vector3i canonical = canonicalPosition(world, position);
        // The LinkedHashSet drops duplicates and keeps insertion order. For example, a click at
        // (10,64,5) whose origin is (9,64,5) gives (9,64,5), then (10,64,5); the +x neighbour
        // (10,64,5) is then already present and is not added again.
        LinkedHashSet<ChestKey> keys = new LinkedHashSet<>();
        keys.add(key(world.getName(), canonical.x, canonical.y, canonical.z));
        addIfSameConnectedChest(keys, world, canonical, position);
        // Neighbours are offset from the origin, not the clicked block, and only along x and z.
        addIfSameConnectedChest(keys, world, canonical, new Vector3i(canonical.x - 1, canonical.y, canonical.z));
        addIfSameConnectedChest(keys, world, canonical, new Vector3i(canonical.x + 1, canonical.y, canonical.z));
        addIfSameConnectedChest(keys, world, canonical, new Vector3i(canonical.x, canonical.y, canonical.z - 1));
        addIfSameConnectedChest(keys, world, canonical, new Vector3i(canonical.x, canonical.y, canonical.z + 1));
        return new ArrayList<>(keys);
    }

    static Vector3i canonicalPosition(World world, Vector3i position) {
        if (world == null || position == null) {
            // A null position yields a zero vector; a null world yields a copy of the position
            // unchanged.
            return position == null ? new Vector3i() : new Vector3i(position);
        }
        try {
            BlockAccessor accessor = accessorAt(world, position.x, position.z);
            if (accessor == null) {
                return new Vector3i(position);
            }
            // A filler of 0 marks the block as its own origin. Otherwise the packed offset is
            // subtracted: an offset of (1,0,0) at (10,64,5) gives (9,64,5).
            int filler = accessor.getFiller(position.x, position.y, position.z);
            if (filler == 0) {
                return new Vector3i(position);
            }
            return new Vector3i(
                position.x - FillerBlockUtil.unpackX(filler),
                position.y - FillerBlockUtil.unpackY(filler),
                position.z - FillerBlockUtil.unpackZ(filler));
        } catch (RuntimeException ignored) {
            return new Vector3i(position);
        }
    }

    static BlockType blockTypeAt(World world, Vector3i position) {
        Vector3i canonical = canonicalPosition(world, position);
        try {
            BlockAccessor accessor = accessorAt(world, canonical.x, canonical.z);
            // The type is read at the origin, so filler parts report the origin block's type.
            return accessor == null ? null : accessor.getBlockType(canonical.x, canonical.y, canonical.z);
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    static boolean isLockable(BlockType blockType) {
        if (blockType == null || blockType.getBlockEntity() == null) {
            return false;
        }
        try {
            // Lockable means the block entity carries an ItemContainerBlock component.
            return blockType.getBlockEntity().getComponent(ItemContainerBlock.getComponentType()) != null;
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    private static void addIfSameConnectedChest(LinkedHashSet<ChestKey> keys, World world,
                                                Vector3i canonical, Vector3i candidate) {
        // The origin is already the first key, so skipping it here avoids a redundant lookup.
        if (candidate == null || candidate.equals(canonical)) {
            return;
        }
        Vector3i candidateCanonical = canonicalPosition(world, candidate);
        if (canonical.equals(candidateCanonical)) {
            keys.add(key(world.getName(), candidate.x, candidate.y, candidate.z));
        }
    }

    private static BlockAccessor accessorAt(World world, int x, int z) {
        // Only chunks that are already loaded are consulted; callers treat a null accessor as no
        // data.
        return world.getChunkIfLoaded(ChunkUtil.indexChunkFromBlock(x, z));
    }
}
