// Stand-in for Hytale's server: the argument types that the plugin uses.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;

public final class ArgTypes {
    /** An online player by name; null when no online player has that name. */
    public static final ArgumentType<PlayerRef> PLAYER_REF = input -> Universe.get().getPlayers().stream()
        .filter(player -> player.getUsername().equalsIgnoreCase(input))
        .findFirst()
        .orElse(null);

    private ArgTypes() {
    }
}
