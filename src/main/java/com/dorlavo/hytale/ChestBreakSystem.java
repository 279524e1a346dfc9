package com.dorlavo.hytale;

import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.protocol.packets.interface_.NotificationStyle;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.dorlavo.DorlaVoPlugin;
import com.dorlavo.core.ChestKey;
import com.dorlavo.core.ChestLock;

import java.io.IOException;

/**
 * Cancels the breaking of locked chests by players who may not manage the lock
 * (trusted players may open a chest, not break it). When the owner breaks the
 * chest, its lock goes with it.
 */
public final class ChestBreakSystem extends EntityEventSystem<EntityStore, BreakBlockEvent> {

    private final DorlaVoPlugin plugin;

    public ChestBreakSystem(DorlaVoPlugin plugin) {
        super(BreakBlockEvent.class);
        this.plugin = plugin;
    }

    @Override
    public Query<EntityStore> getQuery() {
        return Archetype.empty();
    }

    @Override
    public void handle(int index, ArchetypeChunk<EntityStore> chunk, Store<EntityStore> store,
                       CommandBuffer<EntityStore> buffer, BreakBlockEvent event) {

        World world = buffer.getExternalData().getWorld();
        if (!HytaleChestUtil.isLockable(event.getBlockType())
                && !HytaleChestUtil.isLockable(HytaleChestUtil.blockTypeAt(world, event.getTargetBlock()))) {
            return; // not a lockable container
        }

        ChestKey key = HytaleChestUtil.candidateKeys(world, event.getTargetBlock()).stream()
            .filter(plugin.service()::isLocked)
            .findFirst()
            .orElse(null);
        if (key == null) {
            return; // no locked key for this container
        }
        ChestLock lock = plugin.service().findLock(key).orElse(null);
        if (lock == null) {
            return; // not locked -> untouched
        }

        PlayerRef playerRef = buffer.getComponent(chunk.getReferenceTo(index), PlayerRef.getComponentType());
        if (playerRef == null) {
            return;
        }

        String playerId = playerRef.getUuid().toString();
        if (lock.canManage(playerId)) {
            try {
                plugin.service().unlock(key, playerId); // the owner breaks it -> no lock stays on the empty spot
            } catch (IOException e) {
                throw new IllegalStateException("Failed to remove the lock of a broken container", e);
            }
            return;
        }

        // Locked and the player is not the owner: keep the chest standing and let them know.
        event.setCancelled(true);
        plugin.notifier().send(playerRef, NotificationStyle.Danger,
            Notifier.ICON_LOCK, "notify.denied.break.title", "notify.denied.break.body",
            "owner", plugin.ownerDisplayName(lock.ownerId()));
    }
}
