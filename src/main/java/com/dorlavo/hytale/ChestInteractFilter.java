/*
 * Turns the next primary block tap after a chest command into that command's action on the tapped
 * block. When a SyncInteractionChains packet contains a primary chain with a block position, the
 * test method takes the player's pending action from the plugin. It copies the hit coordinates and
 * schedules apply on the world thread. Then it removes only that chain from the packet. On the
 * world thread, apply checks distance and admin permission, picks a chest key and dispatches to
 * one handler per action type. Each handler reports its result through the plugin's notifier.
 */
package com.dorlavo.hytale;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.BlockPosition;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.protocol.Packet;
import com.hypixel.hytale.protocol.packets.interaction.SyncInteractionChain;
import com.hypixel.hytale.protocol.packets.interaction.SyncInteractionChains;
import com.hypixel.hytale.protocol.packets.interface_.NotificationStyle;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.io.adapter.PlayerPacketFilter;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.dorlavo.DorlaVoPlugin;
import com.dorlavo.core.ChestKey;
import com.dorlavo.core.ChestLock;
import com.dorlavo.hytale.ui.ChestLockPage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.joml.Vector3i;

/**
 * Packet-level interception registered as a PlayerPacketFilter. When a player has a
 * pending command action, the next primary block tap in SyncInteractionChains is consumed
 * and the action is applied to the tapped block on the world thread.
 *
 * Only the tap that follows a command is swallowed: the pending action is taken
 * once per player, so normal interactions pass through untouched.
 */
public final class ChestInteractFilter implements PlayerPacketFilter {

    /**
     * Source of the pending actions, lock service, config, language strings, notifier and name
     * records that every step below reads.
     */
    private final DorlaVoPlugin plugin;

    public ChestInteractFilter(DorlaVoPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns true to drop the whole packet and false to let it continue, possibly with its chain
     * array shortened. Any packet that isn't a SyncInteractionChains with a primary block tap
     * passes unchanged.
     */
    @Override
    public boolean test(PlayerRef playerRef, Packet packet) {
        if (playerRef == null) {
            return false;
        }
        if (!(packet instanceof SyncInteractionChains chains)) {
            return false;
        }
        SyncInteractionChain[] updates = chains.updates;
        if (updates == null || updates.length == 0) {
            return false;
        }

        UUID uuid = playerRef.getUuid();
        if (uuid == null) {
            return false;
        }

        // Picks the first chain that is a primary interaction and carries a block position. For
        // example, with updates [Secondary, Primary with position, Primary with position] the
        // index is 1, and only that chain is consumed.
        int index = -1;
        for (int i = 0; i < updates.length; i++) {
            SyncInteractionChain chain = updates[i];
            if (chain == null || chain.interactionType != InteractionType.Primary) {
                continue;
            }
            if (chain.data == null || chain.data.blockPosition == null) {
                continue;
            }
            index = i;
            break;
        }
        if (index < 0) {
            return false;
        }

        // The action is taken only once a qualifying tap exists, so packets without a block tap
        // leave the pending action armed for a later tap.
        PendingAction action = plugin.takePendingAction(uuid);
        if (action == null) {
            return false;
        }

        // The coordinates are copied into plain ints before the lambda captures them, because the
        // packet's chain array is rewritten just below.
        BlockPosition bp = updates[index].data.blockPosition;
        int hitX = bp.x;
        int hitY = bp.y;
        int hitZ = bp.z;
        Ref<EntityStore> entityRef = playerRef.getReference();
        if (entityRef != null && entityRef.isValid()) {
            Store<EntityStore> store = entityRef.getStore();
            World world = store.getExternalData().getWorld();
            // World and lock state are read and changed in apply, so the work is deferred to the
            // world's own thread rather than run while the packet is filtered.
            world.execute(() -> apply(playerRef, entityRef, store, world, action, hitX, hitY, hitZ));
        }

        // Swallow only the consumed tap; any other chains in the packet go through.
        if (updates.length == 1) {
            return true;
        }
        // Rebuilds the array without the consumed chain. For example, three updates with index 1
        // keep entries 0 and 2, and the packet continues with those two.
        List<SyncInteractionChain> kept = new ArrayList<>(updates.length - 1);
        for (int i = 0; i < updates.length; i++) {
            if (i != index) {
                kept.add(updates[i]);
            }
        }
        chains.updates = kept.toArray(new SyncInteractionChain[0]);
        return false;
    }

    /**
     * Runs on the world thread, and the checks run in order: distance first, then admin
     * permission, then key resolution, then the action itself. A failed check only sends a
     * notification and stops.
     */
    private void apply(PlayerRef playerRef, Ref<EntityStore> entityRef, Store<EntityStore> store, World world,
                       PendingAction action, int x, int y, int z) {
        if (isTooFarAway(playerRef, x, y, z)) {
            plugin.notifier().send(playerRef, NotificationStyle.Warning,
                Notifier.ICON_LOCK, "notify.tooFar.title", "notify.tooFar.body");
            return;
        }
        if (action.type().isAdmin() && !playerRef.hasPermission(DorlaVoPlugin.ADMIN_PERMISSION)) {
            plugin.notifier().send(playerRef, NotificationStyle.Danger,
                Notifier.ICON_LOCK, "notify.admin.denied.title", "notify.admin.denied.body");
            return;
        }
        Vector3i requested = new Vector3i(x, y, z);
        // The canonical position is used for the lockable-type check when locking. The candidate
        // keys are the keys the tapped block may be stored under.
        Vector3i chestPosition = HytaleChestUtil.canonicalPosition(world, requested);
        List<ChestKey> candidateKeys = HytaleChestUtil.candidateKeys(world, requested);
        // Prefers a candidate that already holds a lock, so every action targets the existing
        // lock. Otherwise it uses the first candidate, which means the candidate list must not be
        // empty or getFirst throws.
        ChestKey key = candidateKeys.stream()
            .filter(plugin.service()::isLocked)
            .findFirst()
            .orElse(candidateKeys.getFirst());
        String actorId = playerRef.getUuid().toString();
        switch (action.type()) {
            case LOCK -> lock(playerRef, world, candidateKeys, key, actorId, chestPosition);
            case UNLOCK -> unlock(playerRef, key, actorId, false);
            case TRUST -> trust(playerRef, world, key, actorId, action, false);
            case UNTRUST -> untrust(playerRef, key, actorId, action, false);
            case MANAGE -> manage(playerRef, entityRef, store, key, actorId, false);
            case ADMIN_UNLOCK -> unlock(playerRef, key, actorId, true);
            case ADMIN_TRUST -> trust(playerRef, world, key, actorId, action, true);
            case ADMIN_UNTRUST -> untrust(playerRef, key, actorId, action, true);
            case ADMIN_MANAGE -> manage(playerRef, entityRef, store, key, actorId, true);
        }
    }

    /**
     * A configured maximum of zero or less disables the check, as does a missing transform. The
     * squared distance to the block's centre is compared with the squared maximum. For example,
     * with max 5 and the player at (0.5, 0.5, 0.5), block (4, 0, 3) gives 16 + 0 + 9 = 25, which
     * is allowed. Block (5, 0, 3) gives 25 + 0 + 9 = 34, which is too far.
     */
    private boolean isTooFarAway(PlayerRef playerRef, int x, int y, int z) {
        double max = plugin.config().getMaxUseDistance();
        if (max <= 0.0D || playerRef.getTransform() == null) {
            return false;
        }
        return playerRef.getTransform().getPosition().distanceSquared(x + 0.5D, y + 0.5D, z + 0.5D) > max * max;
    }

    private void lock(PlayerRef playerRef, World world, List<ChestKey> candidateKeys, ChestKey key, String actorId, Vector3i chestPosition) {
        // Scans every candidate key, not only the chosen one, so a lock stored under any of them
        // blocks a second lock.
        ChestKey locked = candidateKeys.stream()
            .filter(plugin.service()::isLocked)
            .findFirst()
            .orElse(null);
        if (locked != null) {
            ChestLock existing = plugin.service().findLock(locked).orElse(null);
            String who = existing == null ? plugin.lang().get("owner.unknown") : plugin.ownerDisplayName(existing.ownerId());
            plugin.notifier().send(playerRef, NotificationStyle.Warning,
                Notifier.ICON_LOCK, "notify.alreadyLocked.title", "notify.alreadyLocked.body", "owner", who);
            return;
        }

        // The block type is read at the canonical position, so the lockable check looks at the
        // same block the lock covers.
        BlockType blockType = HytaleChestUtil.blockTypeAt(world, chestPosition);
        if (!HytaleChestUtil.isLockable(blockType)) {
            plugin.notifier().send(playerRef, NotificationStyle.Warning,
                Notifier.ICON_LOCK, "notify.notLockable.title", "notify.notLockable.body");
            return;
        }
        try {
            plugin.service().lock(key, actorId);
        } catch (IOException e) {
            // Storage failure becomes an unchecked exception that ends the world task, and no
            // success feedback is sent.
            throw new IllegalStateException("Failed to lock container", e);
        }
        // The actor's name is recorded only after the lock is stored, so owner names can be shown
        // later.
        plugin.names().record(playerRef.getUuid(), playerRef.getUsername());
        ClientSounds.play(playerRef, ClientSounds.LOCK);
        plugin.notifier().send(playerRef, NotificationStyle.Success,
            Notifier.ICON_LOCK, "notify.lock.title", "notify.lock.body");
    }

    /**
     * In admin mode the lock is removed with forceUnlock, which skips ownership. Otherwise a
     * SecurityException from unlock is reported as not-owner.
     */
    private void unlock(PlayerRef playerRef, ChestKey key, String actorId, boolean admin) {
        if (!plugin.service().isLocked(key)) {
            plugin.notifier().send(playerRef, NotificationStyle.Warning,
                Notifier.ICON_LOCK, "notify.notLocked.title", "notify.notLocked.body");
            return;
        }
        try {
            if (admin) {
                plugin.service().forceUnlock(key);
            } else {
                plugin.service().unlock(key, actorId);
            }
            ClientSounds.play(playerRef, ClientSounds.UNLOCK);
            plugin.notifier().send(playerRef, NotificationStyle.Success,
                Notifier.ICON_UNLOCK, "notify.unlock.title", "notify.unlock.body");
        } catch (SecurityException e) {
            plugin.notifier().send(playerRef, NotificationStyle.Danger,
                Notifier.ICON_LOCK, "notify.notOwner.title", "notify.notOwner.body");
        } catch (IOException e) {
            throw new IllegalStateException("Failed to unlock container", e);
        }
    }

    /**
     * SecurityException means the actor may not change this lock, and IllegalStateException means
     * the key has no lock. The IllegalStateException thrown from the IOException catch is not
     * caught by the sibling catch, so it leaves the method.
     */
    private void trust(PlayerRef playerRef, World world, ChestKey key, String actorId, PendingAction action, boolean admin) {
        String target = action.targetPlayerId();
        String targetName = action.targetPlayerName();
        try {
            if (admin) {
                plugin.service().forceAddAuthorized(key, target);
            } else {
                plugin.service().addAuthorized(key, actorId, target);
            }
        } catch (SecurityException e) {
            plugin.notifier().send(playerRef, NotificationStyle.Danger,
                Notifier.ICON_LOCK, "notify.notOwner.title", "notify.notOwner.body");
            return;
        } catch (IllegalStateException e) {
            plugin.notifier().send(playerRef, NotificationStyle.Warning,
                Notifier.ICON_LOCK, "notify.notLocked.title", "notify.notLocked.body");
            return;
        } catch (IOException e) {
            throw new IllegalStateException("Failed to trust player", e);
        }

        // The name and the notices come only after a successful change. The trusted player is also
        // told, if they are online in this world.
        recordName(target, targetName);
        plugin.notifier().send(playerRef, NotificationStyle.Success,
            Notifier.ICON_CHEST, "notify.trust.title", "notify.trust.body",
            "player", displayTarget(target, targetName));
        notifyTarget(world, target, playerRef.getUsername());
    }

    /**
     * Mirrors trust with the same exception mapping, but plays the untrust sound and sends no
     * notice to the removed player.
     */
    private void untrust(PlayerRef playerRef, ChestKey key, String actorId, PendingAction action, boolean admin) {
        String target = action.targetPlayerId();
        String targetName = action.targetPlayerName();
        try {
            if (admin) {
                plugin.service().forceRemoveAuthorized(key, target);
            } else {
                plugin.service().removeAuthorized(key, actorId, target);
            }
        } catch (SecurityException e) {
            plugin.notifier().send(playerRef, NotificationStyle.Danger,
                Notifier.ICON_LOCK, "notify.notOwner.title", "notify.notOwner.body");
            return;
        } catch (IllegalStateException e) {
            plugin.notifier().send(playerRef, NotificationStyle.Warning,
                Notifier.ICON_LOCK, "notify.notLocked.title", "notify.notLocked.body");
            return;
        } catch (IOException e) {
            throw new IllegalStateException("Failed to untrust player", e);
        }

        recordName(target, targetName);
        ClientSounds.play(playerRef, ClientSounds.UNTRUST);
        plugin.notifier().send(playerRef, NotificationStyle.Success,
            Notifier.ICON_CHEST, "notify.untrust.title", "notify.untrust.body",
            "player", displayTarget(target, targetName));
    }

    /**
     * A missing lock is reported as not locked. A non-admin who fails canManage is refused, while
     * admin mode skips that ownership check. Without a Player component the method returns
     * silently.
     */
    private void manage(PlayerRef playerRef, Ref<EntityStore> entityRef, Store<EntityStore> store, ChestKey key, String actorId, boolean admin) {
        ChestLock lock = plugin.service().findLock(key).orElse(null);
        if (lock == null) {
            plugin.notifier().send(playerRef, NotificationStyle.Warning,
                Notifier.ICON_LOCK, "notify.notLocked.title", "notify.notLocked.body");
            return;
        }
        if (!admin && !lock.canManage(actorId)) {
            plugin.notifier().send(playerRef, NotificationStyle.Danger,
                Notifier.ICON_LOCK, "notify.notOwner.title", "notify.notOwner.body");
            return;
        }
        Player playerComponent = store.getComponent(entityRef, Player.getComponentType());
        if (playerComponent == null) {
            return;
        }
        // The page receives the admin flag, so it can apply the same bypass that was used here.
        playerComponent.getPageManager().openCustomPage(entityRef, store, new ChestLockPage(playerRef, plugin, key, admin));
    }

    /**
     * Searches only the players of the chest's world and compares UUID strings with the stored
     * target id. It notifies the first match and stops.
     */
    private void notifyTarget(World world, String targetPlayerId, String ownerName) {
        for (PlayerRef online : world.getPlayerRefs()) {
            if (online == null || online.getUuid() == null) {
                continue;
            }
            if (!online.getUuid().toString().equals(targetPlayerId)) {
                continue;
            }
            plugin.notifier().send(online, NotificationStyle.Success,
                Notifier.ICON_CHEST, "notify.trusted.you.title", "notify.trusted.you.body",
                "owner", ownerName);
            return;
        }
    }

    /**
     * A null id or blank name is skipped. An id that is not a valid UUID string is ignored instead
     * of failing the action.
     */
    private void recordName(String playerId, String playerName) {
        if (playerId == null || playerName == null || playerName.isBlank()) {
            return;
        }
        try {
            plugin.names().record(UUID.fromString(playerId), playerName);
        } catch (IllegalArgumentException ignored) {
            // Malformed client identity ids cannot be recorded.
        }
    }

    /**
     * A non-blank supplied name wins. Otherwise the recorded name is used, falling back to the
     * first eight characters of the id. For example, id "1234abcd-…" falls back to "1234abcd", and
     * an id shorter than 8 characters or null falls back to "?".
     */
    private String displayTarget(String targetPlayerId, String targetPlayerName) {
        if (targetPlayerName != null && !targetPlayerName.isBlank()) {
            return targetPlayerName;
        }
        String fallback = targetPlayerId == null || targetPlayerId.length() < 8
            ? "?"
            : targetPlayerId.substring(0, 8);
        return plugin.names().displayName(targetPlayerId, fallback);
    }
}
