// Stand-in for Hytale's server: a custom page whose events come back to the server as decoded data.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.codec.builder.BuilderCodec;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomPageLifetime;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;

public abstract class InteractiveCustomUIPage<T> {
    protected final PlayerRef playerRef;
    private final BuilderCodec<T> codec;

    /**
     * The stub ignores the lifetime, while in the game it decides whether the player may close the
     * page.
     */
    protected InteractiveCustomUIPage(PlayerRef playerRef, CustomPageLifetime lifetime, BuilderCodec<T> codec) {
        this.playerRef = playerRef;
        this.codec = codec;
    }

    public abstract void build(Ref<EntityStore> playerEntityRef, UICommandBuilder ui, UIEventBuilder events, Store<EntityStore> store);

    public void handleDataEvent(Ref<EntityStore> playerEntityRef, Store<EntityStore> store, T data) {
    }

    public void handleData(Ref<EntityStore> playerEntityRef, Store<EntityStore> store, Map<String, String> data) {
        handleDataEvent(playerEntityRef, store, codec.decode(data));
    }

    protected void sendUpdate(UICommandBuilder ui, UIEventBuilder events, boolean clear) {
        Ref<EntityStore> ref = playerRef.getReference();
        Player player = ref.getStore().getComponent(ref, Player.getComponentType());
        if (player != null) {
            player.getPageManager().update(this, ui, events, clear);
        }
    }
}
