/*
 * Holds four string values for a UI event, read and written by a builder codec that creates an
 * empty instance and fills each field through its setter.
 */
package com.dorlavo.hytale.ui;

import com.hypixel.hytale.codec.Codec;
import com.hypixel.hytale.codec.KeyedCodec;
import com.hypixel.hytale.codec.builder.BuilderCodec;

public class ChestLockAction {
    /**
     * Every field starts as an empty string and every setter replaces null with one, so no getter
     * returns null.
     */
    private String action = "";
    private String player = "";
    private String playerName = "";
    private String selectedTab = "";

    /**
     * The codec builds through the no-argument constructor and pairs each key with a setter for
     * decoding and a getter for encoding; keys must match exactly, including the leading @ on two.
     */
    public static final BuilderCodec<ChestLockAction> CODEC = BuilderCodec.<ChestLockAction>builder(ChestLockAction.class, ChestLockAction::new)
            .addField(new KeyedCodec<>("Action", Codec.STRING), ChestLockAction::setAction, ChestLockAction::getAction)
            .addField(new KeyedCodec<>("Player", Codec.STRING), ChestLockAction::setPlayer, ChestLockAction::getPlayer)
            .addField(new KeyedCodec<>("@PlayerName", Codec.STRING), ChestLockAction::setPlayerName, ChestLockAction::getPlayerName)
            .addField(new KeyedCodec<>("@SelectedTab", Codec.STRING), ChestLockAction::setSelectedTab, ChestLockAction::getSelectedTab)
            .build();

    public String getAction() { return action; }
    /**
     * For example, setAction(null) stores "", so callers can call equals on the result without a
     * null check.
     */
    public void setAction(String action) { this.action = action == null ? "" : action; }
    public String getPlayer() { return player; }
    public void setPlayer(String player) { this.player = player == null ? "" : player; }
    public String getPlayerName() { return playerName; }
    public void setPlayerName(String playerName) { this.playerName = playerName == null ? "" : playerName; }
    public String getSelectedTab() { return selectedTab; }
    public void setSelectedTab(String selectedTab) { this.selectedTab = selectedTab == null ? "" : selectedTab; }
}
