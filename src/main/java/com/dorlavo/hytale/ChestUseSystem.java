/*
 * Decides, for each pre-use block event, whether a player may open a lockable container. It skips
 * blocks that are not item containers and users without player components. It then asks the
 * plugin's lock service for the first locked position among the chest's candidate keys. When that
 * lock does not admit the player's UUID, the use is cancelled and a danger notification naming the
 * owner is sent.
 */
package com.dorlavo.hytale;

import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.protocol.packets.interface_.NotificationStyle;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.dorlavo.DorlaVoPlugin;
import com.dorlavo.core.ChestKey;
import com.dorlavo.core.ChestLock;

/**
 * Cancels player use on locked chests that the player may not open, then
 * posts feedback to the player.
 */
public final class ChestUseSystem extends EntityEventSystem<EntityStore, UseBlockEvent.Pre> {

    private final DorlaVoPlugin plugin;

    public ChestUseSystem(DorlaVoPlugin plugin) {
        super(UseBlockEvent.Pre.class);
        this.plugin = plugin;
    }

    @Override
    public Query<EntityStore> getQuery() {
        // The empty archetype puts no component requirement on the event's entity, so the player
        // components are checked inside handle instead.
        return Archetype.empty();
    }

    @Override
    public void handle(int index, ArchetypeChunk<EntityStore> chunk, Store<EntityStore> store,
                       CommandBuffer<EntityStore> buffer, UseBlockEvent.Pre event) {

        World world = buffer.getExternalData().getWorld();
        // Both the event's block type and the block at the canonical target are tested, so using a
        // filler part of a multi-block chest still counts when either one reports an item
        // container.
        if (!HytaleChestUtil.isLockable(event.getBlockType())
                && !HytaleChestUtil.isLockable(HytaleChestUtil.blockTypeAt(world, event.getTargetBlock()))) {
            return; // not a lockable container
        }

        PlayerRef playerRef = buffer.getComponent(event.getContext().getEntity(), PlayerRef.getComponentType());
        Player player = buffer.getComponent(event.getContext().getEntity(), Player.getComponentType());
        // Entities lacking either player component pass through without being cancelled.
        if (playerRef == null || player == null) {
            return;
        }

        // The candidate list starts with the chest's origin and then adds same-chest neighbours,
        // so a lock stored under any of those positions applies to every part.
        ChestKey key = HytaleChestUtil.candidateKeys(world, event.getTargetBlock()).stream()
            .filter(plugin.service()::isLocked)
            .findFirst()
            .orElse(null);
        if (key == null) {
            return; // no locked key for this container
        }
        ChestLock lock = plugin.service().findLock(key).orElse(null);
        // If the lock disappears between the isLocked check and this lookup, the use is allowed.
        if (lock == null) {
            return; // not locked -> untouched
        }

        String playerId = playerRef.getUuid().toString();
        if (lock.canOpen(playerId)) {
            return; // owner or trusted -> untouched
        }

        // Locked and the player is neither the owner nor trusted: deny and let them know.
        event.setCancelled(true);
        plugin.notifier().send(playerRef, NotificationStyle.Danger,
            Notifier.ICON_LOCK, "notify.denied.open.title", "notify.denied.open.body",
            "owner", plugin.ownerDisplayName(lock.ownerId()));
    }
}
