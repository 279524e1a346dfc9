/*
 * Defines the untrust sub-command, which mirrors trust. It validates the player argument, records
 * the target's name, and arms an UNTRUST pending action with the target's UUID string and
 * username.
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

public final class ChestUntrustSubCommand extends ChestCommandBase {
    private final RequiredArg<PlayerRef> playerArg = withRequiredArg(
            "player",
            "The online player to remove",
            ArgTypes.PLAYER_REF);

    public ChestUntrustSubCommand(DorlaVoPlugin plugin) {
        super(plugin, "untrust", "Remove a player from the next chest you hit");
    }

    @Override
    protected void execute(CommandContext commandContext, Store<EntityStore> store, Ref<EntityStore> playerEntityRef, PlayerRef playerRef, World world) {
        PlayerRef target = commandContext.get(playerArg);
        // This is the same guard as in trust: it short-circuits before any call on a null target
        // and reports ? as the player.
        if (target == null || target.getUuid() == null || !target.isValid()) {
            commandWarning(playerRef, "notify.command.playerNotFound.title", "cmd.player.notFound", "player", "?");
            return;
        }
        // There is no self-target check here, so callers may arm an untrust that names themselves.
        plugin.names().record(target.getUuid(), target.getUsername());
        plugin.armPendingAction(playerRef.getUuid(), PendingAction.targeting(
                PendingAction.Type.UNTRUST,
                target.getUuid().toString(),
                target.getUsername(),
                timeoutSeconds()));
        // The confirmation names the target by the username taken from the live PlayerRef.
        ready(playerRef, "cmd.untrust.armed", "player", target.getUsername());
    }
}
