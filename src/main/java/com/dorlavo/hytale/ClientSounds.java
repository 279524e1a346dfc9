package com.dorlavo.hytale;

import com.hypixel.hytale.protocol.SoundCategory;
import com.hypixel.hytale.server.core.asset.type.soundevent.config.SoundEvent;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.SoundUtil;

/**
 * Plays the pack's SoundEvents for lock/unlock/untrust feedback, in the UI
 * category, to a single player. Any failure is swallowed so a sound problem
 * never disturbs the rest of the interaction.
 */
public final class ClientSounds {

    public static final String LOCK = "ChestLock_Lock";
    public static final String UNLOCK = "ChestLock_Unlock";
    public static final String UNTRUST = "ChestLock_Untrust";

    private ClientSounds() {
    }

    /** Plays a pack sound to one player; ignores offline players and any API failure. */
    public static void play(PlayerRef player, String soundEventId) {
        if (player == null || player.getPacketHandler() == null || soundEventId == null) {
            return;
        }
        try {
            int index = SoundEvent.getAssetMap().getIndex(soundEventId);
            SoundUtil.playSoundEvent2dToPlayer(player, index, SoundCategory.UI);
        } catch (RuntimeException ignored) {
        }
    }
}
