/*
 * Sets up a chest-locking feature. On setup it loads config, language text, a player name cache
 * and the saved locks from a data folder beside the plugin jar. It then registers the chest use
 * and break systems, an inbound packet filter, an admin permission, the chest command, and
 * listeners for player connect and disconnect, each built with this plugin instance. Pending
 * actions live in a per-player map: armPendingAction stores one, takePendingAction removes it and
 * returns it unless it has expired, and both disconnect and shutdown discard them. Setup must
 * finish before service() is called, since it throws until then.
 */
package com.dorlavo;

import com.hypixel.hytale.server.core.command.system.CommandRegistration;
import com.hypixel.hytale.server.core.event.events.player.PlayerConnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.io.adapter.PacketAdapters;
import com.hypixel.hytale.server.core.io.adapter.PacketFilter;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.dorlavo.core.ChestLockService;
import com.dorlavo.core.PlayerNameCache;
import com.dorlavo.core.PropertiesLockStore;
import com.dorlavo.core.config.ChestLockConfig;
import com.dorlavo.core.lang.Lang;
import com.dorlavo.hytale.ChestBreakSystem;
import com.dorlavo.hytale.ChestInteractFilter;
import com.dorlavo.hytale.ChestUseSystem;
import com.dorlavo.hytale.Notifier;
import com.dorlavo.hytale.PendingAction;
import com.dorlavo.hytale.command.ChestCommand;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

public final class DorlaVoPlugin extends JavaPlugin {
    private static final String DATA_FOLDER = "DorlaVo";
    public static final String ADMIN_PERMISSION = "dorlavo.admin";

    private ChestLockConfig config;
    private Lang lang;
    private Notifier notifier;
    private PlayerNameCache names;
    private ChestLockService service;
    /**
     * Holds at most one pending action per player UUID, because arming again replaces the previous
     * entry.
     */
    private final Map<UUID, PendingAction> pendingActions = new ConcurrentHashMap<>();
    private CommandRegistration chestCommandRegistration;
    private PacketFilter interactFilter;

    public DorlaVoPlugin(JavaPluginInit init) {
        super(init);
    }

    @Override
    public void setup() {
        Path dataDir = resolveDataDirectory();
        // Any IOException from these loads is wrapped in an IllegalStateException, so setup fails
        // outright. Fields assigned before the failing step stay set.
        try {
            this.config = ChestLockConfig.load(dataDir.resolve("config.json"), getLogger());
            this.lang = Lang.load(dataDir.resolve("lang.json"), getLogger());
            // Built after lang and config because it takes both.
            this.notifier = new Notifier(this.lang, this.config.isNotificationsEnabled());
            this.names = new PlayerNameCache(dataDir.resolve("names.json"));
            // Loaded before the connect listener is registered, so recorded names are added to the
            // existing cache.
            this.names.load();
            this.service = new ChestLockService(new PropertiesLockStore(dataDir.resolve("locks.properties")));
        } catch (IOException exception) {
            throw new IllegalStateException("Failed to load DorlaVo data", exception);
        }

        getEntityStoreRegistry().registerSystem(new ChestUseSystem(this));
        getEntityStoreRegistry().registerSystem(new ChestBreakSystem(this));
        this.interactFilter = PacketAdapters.registerInbound(new ChestInteractFilter(this));
        PermissionsModule.registerPermission(ADMIN_PERMISSION, new String[] {"hytale:Admin"});
        this.chestCommandRegistration = getCommandRegistry().registerCommand(new ChestCommand(this));

        // Records the username on every connect, skipping events that carry no player or UUID.
        getEventRegistry().register(PlayerConnectEvent.class, event -> {
            PlayerRef player = event.getPlayerRef();
            if (player == null || player.getUuid() == null) {
                return;
            }
            names.record(player.getUuid(), player.getUsername());
        });
        // Drops any armed action so it does not outlive the player's session.
        getEventRegistry().register(PlayerDisconnectEvent.class, event -> {
            PlayerRef player = event.getPlayerRef();
            if (player != null && player.getUuid() != null) {
                pendingActions.remove(player.getUuid());
            }
        });

        getLogger().at(Level.INFO).log("DorlaVo loaded. Left-click a chest after /chest to manage it.");
    }

    @Override
    public void shutdown() {
        // The null checks let shutdown run after a setup that failed before registering. Nulling
        // the fields keeps a second shutdown from deregistering twice.
        if (interactFilter != null) {
            PacketAdapters.deregisterInbound(interactFilter);
            interactFilter = null;
        }
        if (chestCommandRegistration != null) {
            chestCommandRegistration.unregister();
            chestCommandRegistration = null;
        }
        pendingActions.clear();
        getLogger().at(Level.INFO).log("DorlaVo unloaded.");
    }

    public ChestLockConfig config() {
        return config;
    }

    public Lang lang() {
        return lang;
    }

    public Notifier notifier() {
        return notifier;
    }

    public PlayerNameCache names() {
        return names;
    }

    /**
     * Throws instead of returning null when setup has not created the service.
     */
    public ChestLockService service() {
        if (service == null) {
            throw new IllegalStateException("DorlaVo service is not initialized yet");
        }
        return service;
    }

    /**
     * Passes the localized "owner.unknown" text as the fallback name.
     */
    public String ownerDisplayName(String ownerId) {
        return names.displayName(ownerId, lang.get("owner.unknown"));
    }

    public void armPendingAction(UUID playerId, PendingAction action) {
        // A null id or action is ignored without error.
        if (playerId == null || action == null) return;
        pendingActions.put(playerId, action);
    }

    public PendingAction takePendingAction(UUID playerId) {
        // The action is removed even when it has expired, so each arm is consumed by one take. An
        // expired action is discarded and null is returned.
        PendingAction action = pendingActions.remove(playerId);
        if (action == null || action.isExpired(System.currentTimeMillis())) {
            return null;
        }
        return action;
    }

    private Path resolveDataDirectory() {
        Path jar = getFile();
        // Uses the working directory when getFile() is null or has no parent. For example,
        // plugins/x.jar resolves to plugins/DorlaVo.
        Path base = jar != null && jar.getParent() != null ? jar.getParent() : Path.of(".");
        return base.resolve(DATA_FOLDER);
    }
}
