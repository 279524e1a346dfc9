// Stand-in for Hytale's server: the base of a plugin's Main class, with its logger and the server's registries.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.logger.HytaleLogger;
import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.nio.file.Path;

public abstract class JavaPlugin {
    private final JavaPluginInit init;
    private final HytaleLogger logger;

    protected JavaPlugin(JavaPluginInit init) {
        this.init = init;
        this.logger = new HytaleLogger(init.getName(), Universe.get().getConsole());
    }

    public void setup() {
    }

    public void shutdown() {
    }

    public Path getFile() {
        return init.getFile();
    }

    public HytaleLogger getLogger() {
        return logger;
    }

    public Store<EntityStore> getEntityStoreRegistry() {
        return Universe.get().getWorld().getEntityStore();
    }

    public CommandRegistry getCommandRegistry() {
        return Universe.get().getCommandRegistry();
    }

    public EventRegistry getEventRegistry() {
        return Universe.get().getEventRegistry();
    }
}
