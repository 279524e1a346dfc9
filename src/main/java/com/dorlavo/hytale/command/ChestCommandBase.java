/*
 * Shared base for the chest commands. It holds the plugin, reads the pending-action timeout from
 * the plugin config, and gives subclasses three ways to answer the player. Ready and warning
 * notices go through the plugin's notifier with a fixed style and icon. Instructions are resolved
 * from the plugin's language table and sent as chat through the command context.
 */
package com.dorlavo.hytale.command;

import com.hypixel.hytale.protocol.packets.interface_.NotificationStyle;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.dorlavo.DorlaVoPlugin;
import com.dorlavo.hytale.Notifier;

abstract class ChestCommandBase extends AbstractPlayerCommand {
    protected final DorlaVoPlugin plugin;

    ChestCommandBase(DorlaVoPlugin plugin, String name, String description) {
        super(name, description, false);
        this.plugin = plugin;
    }

    @Override
    protected boolean canGeneratePermission() {
        return false;
    }

    protected int timeoutSeconds() {
        return plugin.config().getPendingActionTimeoutSeconds();
    }

    /**
     * Uses Success style, the chest icon and a fixed ready title. The pairs are forwarded as
     * placeholder name/value pairs, for example "player" followed by the target's username.
     */
    protected void ready(PlayerRef playerRef, String bodyKey, Object... pairs) {
        plugin.notifier().send(playerRef, NotificationStyle.Success, Notifier.ICON_CHEST,
                "notify.command.ready.title", bodyKey, pairs);
    }

    protected void commandWarning(PlayerRef playerRef, String titleKey, String bodyKey, Object... pairs) {
        plugin.notifier().send(playerRef, NotificationStyle.Warning, Notifier.ICON_LOCK, titleKey, bodyKey, pairs);
    }

    protected void coloredInstruction(CommandContext context, String key, Object... pairs) {
        // The prefix is fixed text coloured green and bold; only the instruction part is
        // localised, so the prefix reads the same in every language.
        Message prefix = Message.raw("[DorlaVo] ").color("#72d895").bold(true);
        Message instruction = Message.raw(plugin.lang().get(key, pairs)).color("#f0de7b");
        context.sendMessage(Message.join(prefix, instruction));
    }
}
