// Stand-in for Hytale's server: how a notification looks.
package com.hypixel.hytale.protocol.packets.interface_;

public enum NotificationStyle {
    Success,
    Warning,
    Danger
}
