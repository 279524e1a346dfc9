/*
 * Defines the admin command and its unlock, trust and untrust subcommands, all gated by the
 * plugin's admin permission. None of them changes a chest directly. Each execute builds a
 * PendingAction of an ADMIN_* type, arms it under the caller's UUID with the configured timeout,
 * and then sends a success notification. Before arming, the trust variants resolve and check an
 * online target player, and they carry that player's UUID string and username inside the action.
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

public final class ChestAdminCommand extends ChestCommandBase {
    public ChestAdminCommand(DorlaVoPlugin plugin) {
        super(plugin, "admin", "Manage any locked chest");
        // This permission applies to the parent command; the subcommands also set it for
        // themselves through AdminAction.
        requirePermission(DorlaVoPlugin.ADMIN_PERMISSION);
        addSubCommand(new Unlock(plugin));
        addSubCommand(new Trust(plugin));
        addSubCommand(new Untrust(plugin));
    }

    @Override
    protected void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> playerEntityRef, PlayerRef playerRef, World world) {
        // Running admin with no subcommand arms ADMIN_MANAGE, a pending action with no target.
        plugin.armPendingAction(playerRef.getUuid(), PendingAction.simple(PendingAction.Type.ADMIN_MANAGE, timeoutSeconds()));
        ready(playerRef, "cmd.admin.manage.armed");
    }

    /**
     * Shared base that makes each admin subcommand carry the admin permission on its own, as well
     * as the parent.
     */
    private abstract static class AdminAction extends ChestCommandBase {
        AdminAction(DorlaVoPlugin plugin, String name, String description) {
            super(plugin, name, description);
            requirePermission(DorlaVoPlugin.ADMIN_PERMISSION);
        }
    }

    private static final class Unlock extends AdminAction {
        Unlock(DorlaVoPlugin plugin) { super(plugin, "unlock", "Force-unlock any locked chest"); }

        @Override
        protected void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> playerEntityRef, PlayerRef playerRef, World world) {
            plugin.armPendingAction(playerRef.getUuid(), PendingAction.simple(PendingAction.Type.ADMIN_UNLOCK, timeoutSeconds()));
            ready(playerRef, "cmd.admin.unlock.armed");
        }
    }

    private static final class Trust extends AdminAction {
        /**
         * Because withRequiredArg is called in a field initializer, it runs during construction,
         * right after the super constructor.
         */
        private final RequiredArg<PlayerRef> playerArg = withRequiredArg(
                "player",
                "The online player to trust",
                ArgTypes.PLAYER_REF);

        Trust(DorlaVoPlugin plugin) { super(plugin, "trust", "Grant a player access to any locked chest"); }

        @Override
        protected void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> playerEntityRef, PlayerRef playerRef, World world) {
            PlayerRef target = context.get(playerArg);
            // Three cases are rejected: no parsed player, a player with no UUID, or a reference
            // that is no longer valid. All three give the same warning with "?" as the player
            // placeholder, because there may be no name to show.
            if (target == null || target.getUuid() == null || !target.isValid()) {
                commandWarning(playerRef, "notify.command.playerNotFound.title", "cmd.player.notFound", "player", "?");
                return;
            }
            // Trusting yourself is refused before anything is recorded or armed.
            if (target.getUuid().equals(playerRef.getUuid())) {
                commandWarning(playerRef, "notify.command.trustSelf.title", "cmd.trust.self");
                return;
            }
            // The username is stored against the UUID before arming, so the name is on record even
            // if the armed action is never used.
            plugin.names().record(target.getUuid(), target.getUsername());
            // The target travels as a UUID string plus username, and the same username fills the
            // player placeholder in the ready message.
            plugin.armPendingAction(playerRef.getUuid(), PendingAction.targeting(
                    PendingAction.Type.ADMIN_TRUST,
                    target.getUuid().toString(),
                    target.getUsername(),
                    timeoutSeconds()));
            ready(playerRef, "cmd.admin.trust.armed", "player", target.getUsername());
        }
    }

    private static final class Untrust extends AdminAction {
        private final RequiredArg<PlayerRef> playerArg = withRequiredArg(
                "player",
                "The online player to remove",
                ArgTypes.PLAYER_REF);

        Untrust(DorlaVoPlugin plugin) { super(plugin, "untrust", "Remove a player from any locked chest"); }

        @Override
        protected void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> playerEntityRef, PlayerRef playerRef, World world) {
            PlayerRef target = context.get(playerArg);
            // These are the same target checks as Trust, but there is no self-target check, so an
            // admin can arm untrust against themselves.
            if (target == null || target.getUuid() == null || !target.isValid()) {
                commandWarning(playerRef, "notify.command.playerNotFound.title", "cmd.player.notFound", "player", "?");
                return;
            }
            plugin.names().record(target.getUuid(), target.getUsername());
            plugin.armPendingAction(playerRef.getUuid(), PendingAction.targeting(
                    PendingAction.Type.ADMIN_UNTRUST,
                    target.getUuid().toString(),
                    target.getUsername(),
                    timeoutSeconds()));
            ready(playerRef, "cmd.admin.untrust.armed", "player", target.getUsername());
        }
    }
}
