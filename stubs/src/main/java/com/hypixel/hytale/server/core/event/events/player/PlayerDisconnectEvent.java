// Stand-in for Hytale's server: fired when a player leaves.
package com.hypixel.hytale.server.core.event.events.player;

import com.hypixel.hytale.server.core.universe.PlayerRef;

public final class PlayerDisconnectEvent {
    private final PlayerRef playerRef;

    public PlayerDisconnectEvent(PlayerRef playerRef) {
        this.playerRef = playerRef;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }
}
