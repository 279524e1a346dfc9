/*
 * Builds the chest root command, which registers five sub-commands and, when run bare, arms a
 * MANAGE pending action for the calling player and tells them it is armed.
 */
package com.dorlavo.hytale.command;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.dorlavo.DorlaVoPlugin;
import com.dorlavo.hytale.PendingAction;

public final class ChestCommand extends ChestCommandBase {
    public ChestCommand(DorlaVoPlugin plugin) {
        super(plugin, "chest", "Lock and share containers");
        // Each sub-command is built here with the same plugin instance as the root.
        addSubCommand(new ChestLockSubCommand(plugin));
        addSubCommand(new ChestUnlockSubCommand(plugin));
        addSubCommand(new ChestTrustSubCommand(plugin));
        addSubCommand(new ChestUntrustSubCommand(plugin));
        addSubCommand(new ChestAdminCommand(plugin));
    }

    @Override
    protected void execute(CommandContext commandContext, Store<EntityStore> store, Ref<EntityStore> playerEntityRef, PlayerRef playerRef, World world) {
        // The action is keyed by the caller's UUID, and its lifetime comes from timeoutSeconds()
        // on the base class.
        plugin.armPendingAction(playerRef.getUuid(), PendingAction.simple(PendingAction.Type.MANAGE, timeoutSeconds()));
        ready(playerRef, "cmd.manage.armed");
        // The same message key also goes through the command context, in addition to the ready
        // call on the player reference.
        coloredInstruction(commandContext, "cmd.manage.armed");
    }
}
