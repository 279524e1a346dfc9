// Stand-in for Hytale's server: the registered commands, and the dispatch of a player's command line.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.command.system.basecommands.AbstractPlayerCommand;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CommandRegistry {
    private final Map<String, AbstractPlayerCommand> commands = new ConcurrentHashMap<>();

    public CommandRegistration registerCommand(AbstractPlayerCommand command) {
        commands.put(command.getName(), command);
        return () -> commands.remove(command.getName(), command);
    }

    /** Runs a player's command line, such as "chest trust Bob". */
    public void dispatch(PlayerRef player, String line) {
        Deque<String> args = new ArrayDeque<>(Arrays.asList(line.trim().split("\\s+")));
        AbstractPlayerCommand command = commands.get(args.pop().toLowerCase(Locale.ROOT));
        if (command == null) {
            player.getPacketHandler().write("Unknown command: /" + line);
        } else {
            command.run(player, args);
        }
    }
}
