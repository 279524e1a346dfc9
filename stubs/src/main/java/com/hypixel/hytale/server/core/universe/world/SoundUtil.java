// Stand-in for Hytale's server: plays a sound event to one player; the console shows its id.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.protocol.SoundCategory;
import com.hypixel.hytale.server.core.asset.type.soundevent.config.SoundEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;

public final class SoundUtil {
    private SoundUtil() {
    }

    public static void playSoundEvent2dToPlayer(PlayerRef player, int soundEventIndex, SoundCategory category) {
        player.getPacketHandler().write("sound " + SoundEvent.getAssetMap().getId(soundEventIndex) + " (" + category + ")");
    }
}
