// Stand-in for Hytale's server: the sender and the parsed arguments of one run of a command.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.HashMap;
import java.util.Map;

public final class CommandContext {
    private final PlayerRef sender;
    private final Map<RequiredArg<?>, Object> values = new HashMap<>();

    public CommandContext(PlayerRef sender) {
        this.sender = sender;
    }

    public <T> void put(RequiredArg<T> arg, T value) {
        values.put(arg, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(RequiredArg<T> arg) {
        return (T) values.get(arg);
    }

    public void sendMessage(Message message) {
        sender.getPacketHandler().write(message.toString());
    }
}
