/*
 * Defines the trust sub-command, which resolves a player argument and rejects a missing, invalid
 * or self target with a warning. Otherwise it records the target's name and arms a TRUST pending
 * action carrying that target's UUID and username.
 */
package com.dorlavo.hytale.command;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.dorlavo.DorlaVoPlugin;
import com.dorlavo.hytale.PendingAction;

public final class ChestTrustSubCommand extends ChestCommandBase {
    /**
     * The framework resolves this argument to a PlayerRef through ArgTypes.PLAYER_REF, and execute
     * reads it back with commandContext.get.
     */
    private final RequiredArg<PlayerRef> playerArg = withRequiredArg(
            "player",
            "The online player to trust",
            ArgTypes.PLAYER_REF);

    public ChestTrustSubCommand(DorlaVoPlugin plugin) {
        super(plugin, "trust", "Trust a player on the next chest you hit");
    }

    @Override
    protected void execute(CommandContext commandContext, Store<EntityStore> store, Ref<EntityStore> playerEntityRef, PlayerRef playerRef, World world) {
        PlayerRef target = commandContext.get(playerArg);
        // The null checks come first so that getUuid and isValid never run on a null target; the
        // warning fills the player placeholder with ? because no name is known.
        if (target == null || target.getUuid() == null || !target.isValid()) {
            commandWarning(playerRef, "notify.command.playerNotFound.title", "cmd.player.notFound", "player", "?");
            return;
        }
        // Self-trust is refused by comparing UUIDs; the target's UUID is already known to be
        // non-null, so calling equals on it cannot throw.
        if (target.getUuid().equals(playerRef.getUuid())) {
            commandWarning(playerRef, "notify.command.trustSelf.title", "cmd.trust.self");
            return;
        }
        plugin.names().record(target.getUuid(), target.getUsername());
        // The UUID is passed as a string alongside the username, the same pair recorded just
        // above.
        plugin.armPendingAction(playerRef.getUuid(), PendingAction.targeting(
                PendingAction.Type.TRUST,
                target.getUuid().toString(),
                target.getUsername(),
                timeoutSeconds()));
        ready(playerRef, "cmd.trust.armed", "player", target.getUsername());
    }
}
