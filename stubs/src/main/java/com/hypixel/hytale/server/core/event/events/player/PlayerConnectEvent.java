// Stand-in for Hytale's server: fired when a player joins.
package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.server.core.universe.PlayerRef;

public final class PlayerConnectEvent {
    private final PlayerRef playerRef;

    public PlayerConnectEvent(PlayerRef playerRef) {
        this.playerRef = playerRef;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }
}
