package com.dorlavo.hytale;

import com.hypixel.hytale.protocol.packets.interface_.NotificationStyle;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.util.NotificationUtil;
import com.dorlavo.core.lang.Lang;

/**
 * The single point through which every player notification passes. Texts are
 * looked up in the language file and sent with NotificationUtil.sendNotification,
 * with an icon when one is given.
 */
public final class Notifier {

    public static final String ICON_LOCK = "UI/Custom/Icons/lock_icon.png";
    public static final String ICON_UNLOCK = "UI/Custom/Icons/unlock_icon.png";
    public static final String ICON_CHEST = "UI/Custom/Icons/chest_icon.png";

    private final Lang lang;
    private final boolean enabled;

    public Notifier(Lang lang, boolean enabled) {
        this.lang = lang;
        this.enabled = enabled;
    }

    /**
     * Sends a notification, with an icon if given, to a player.
     */
    public void send(PlayerRef player, NotificationStyle style,
                     String icon, String titleKey, String bodyKey, Object... args) {
        // A disabled notifier, a null player or a null title key sends nothing. The body key may
        // be null.
        if (!enabled || player == null || titleKey == null) {
            return;
        }
        PacketHandler packetHandler = player.getPacketHandler();
        if (packetHandler == null) {
            return; // offline or not initialised -> no packet to send
        }
        // The same args are applied to both the title and the body text.
        Message title = Message.raw(lang.get(titleKey, args));
        String bodyText = bodyKey == null ? null : lang.get(bodyKey, args);
        // A blank body counts as absent, so the title-only overload is chosen when there is no
        // icon.
        Message body = bodyText == null || bodyText.isBlank() ? null : Message.raw(bodyText);

        try {
            if (icon == null || icon.isBlank()) {
                if (body == null) {
                    NotificationUtil.sendNotification(packetHandler, title, style);
                } else {
                    NotificationUtil.sendNotification(packetHandler, title, body, style);
                }
            } else {
                // With an icon, the body is passed even when it is null.
                NotificationUtil.sendNotification(packetHandler, title, body, icon, style);
            }
        } catch (RuntimeException ignored) {
            // Notifications are UI feedback; do not fail the world thread.
        }
    }

}
