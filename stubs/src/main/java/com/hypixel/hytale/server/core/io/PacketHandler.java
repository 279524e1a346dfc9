// Stand-in for Hytale's server: the connection to one player's client; the console shows what is sent to it.
package com.hypixel.hytale.server.core.io;

import java.io.PrintStream;

public final class PacketHandler {
    private final String playerName;
    private final PrintStream console;

    public PacketHandler(String playerName, PrintStream console) {
        this.playerName = playerName;
        this.console = console;
    }

    public void write(String text) {
        console.println("[" + playerName + "] " + text);
    }
}
