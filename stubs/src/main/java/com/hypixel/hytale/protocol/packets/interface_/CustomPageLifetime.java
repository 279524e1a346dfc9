// Stand-in for Hytale's server: whether the player may close a custom page.
package com.hypixel.hytale.protocol.packets.interface_;

public enum CustomPageLifetime {
    CanDismiss
}
