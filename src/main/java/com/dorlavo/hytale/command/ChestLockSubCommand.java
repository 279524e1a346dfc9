/*
 * Defines the lock sub-command, which takes no arguments and only arms a LOCK pending action for
 * the caller, then confirms it with the cmd.lock.armed message.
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

public final class ChestLockSubCommand extends ChestCommandBase {
    public ChestLockSubCommand(DorlaVoPlugin plugin) {
        super(plugin, "lock", "Lock the next chest you hit");
    }

    @Override
    protected void execute(CommandContext commandContext, Store<EntityStore> store, Ref<EntityStore> playerEntityRef, PlayerRef playerRef, World world) {
        // Unlike the root command, only ready is called here, so nothing is sent back through the
        // command context.
        plugin.armPendingAction(playerRef.getUuid(), PendingAction.simple(PendingAction.Type.LOCK, timeoutSeconds()));
        ready(playerRef, "cmd.lock.armed");
    }
}
