// Stand-in for Hytale's server: the running server's state, with its one world, named default.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.io.adapter.PacketFilter;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.universe.world.World;

import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Universe {
    private static volatile Universe current;

    private final PrintStream console;
    private final List<PlayerRef> players = new CopyOnWriteArrayList<>();
    private final World world = new World("default", players);
    private final CommandRegistry commandRegistry = new CommandRegistry();
    private final EventRegistry eventRegistry = new EventRegistry();
    private final PermissionsModule permissions = new PermissionsModule();
    private final List<PacketFilter> inboundFilters = new CopyOnWriteArrayList<>();
    private volatile Path assetPack;

    public Universe(PrintStream console) {
        this.console = console;
        current = this;
    }

    public static Universe get() {
        return current;
    }

    public List<PlayerRef> getPlayers() {
        return players;
    }

    public PrintStream getConsole() {
        return console;
    }

    public World getWorld() {
        return world;
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    public EventRegistry getEventRegistry() {
        return eventRegistry;
    }

    public PermissionsModule getPermissions() {
        return permissions;
    }

    public List<PacketFilter> getInboundFilters() {
        return inboundFilters;
    }

    /** The root of the loaded plugin's asset pack, or null when it has none. */
    public Path getAssetPack() {
        return assetPack;
    }

    public void setAssetPack(Path assetPack) {
        this.assetPack = assetPack;
    }
}
