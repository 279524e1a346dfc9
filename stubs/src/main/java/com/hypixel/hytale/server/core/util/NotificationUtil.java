// Stand-in for Hytale's server: sends a notification to a player; the console shows it, and whether the pack holds its icon.
package com.hypixel.hytale.server.core.util;

import com.hypixel.hytale.protocol.packets.interface_.NotificationStyle;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.universe.Universe;

import java.nio.file.Files;
import java.nio.file.Path;

public final class NotificationUtil {
    private NotificationUtil() {
    }

    public static void sendNotification(PacketHandler handler, Message title, NotificationStyle style) {
        sendNotification(handler, title, null, null, style);
    }

    public static void sendNotification(PacketHandler handler, Message title, Message body, NotificationStyle style) {
        sendNotification(handler, title, body, null, style);
    }

    public static void sendNotification(PacketHandler handler, Message title, Message body, String icon, NotificationStyle style) {
        String text = style + " notification: " + title + (body == null ? "" : " | " + body);
        if (icon != null) {
            Path pack = Universe.get().getAssetPack();
            boolean found = pack != null && Files.isRegularFile(pack.resolve("Common").resolve(icon));
            text += " [icon " + icon + (found ? "" : ", missing from the asset pack") + "]";
        }
        handler.write(text);
    }
}
