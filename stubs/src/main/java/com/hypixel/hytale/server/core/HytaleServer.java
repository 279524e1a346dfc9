// Stand-in for Hytale's server: a console host. It loads a plugin jar as the server does (manifest.json, the Main class,
// setup(); shutdown() at stop) and plays the players' part, one action a line from standard input.
package com.hypixel.hytale.server.core;

import com.hypixel.hytale.component.Holder;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.util.ChunkUtil;
import com.hypixel.hytale.protocol.BlockPosition;
import com.hypixel.hytale.protocol.InteractionChainData;
import com.hypixel.hytale.protocol.InteractionType;
import com.hypixel.hytale.protocol.packets.interaction.SyncInteractionChain;
import com.hypixel.hytale.protocol.packets.interaction.SyncInteractionChains;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.soundevent.config.SoundEvent;
import com.hypixel.hytale.server.core.entity.InteractionContext;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.pages.PageManager;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.UseBlockEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerConnectEvent;
import com.hypixel.hytale.server.core.event.events.player.PlayerDisconnectEvent;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.io.adapter.PacketFilter;
import com.hypixel.hytale.server.core.modules.block.components.ItemContainerBlock;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.accessor.BlockAccessor;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.util.FillerBlockUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joml.Vector3d;
import org.joml.Vector3i;

public final class HytaleServer {
    private static final Map<String, BlockType> BLOCK_TYPES = Map.of(
        "Chest", new BlockType("Chest", new Holder<>(Map.of(ItemContainerBlock.getComponentType(), new ItemContainerBlock()))),
        "Stone", new BlockType("Stone", null));

    private final PrintStream out;
    private final Universe universe;
    private final World world;
    private JavaPlugin plugin;

    public HytaleServer(PrintStream out) {
        this.out = out;
        this.universe = new Universe(out);
        this.world = universe.getWorld();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar hytale-server-1.0.jar PLUGIN.jar < actions");
            System.exit(2);
        }
        HytaleServer server = new HytaleServer(System.out);
        server.load(Path.of(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && server.handle(line); line = in.readLine()) {
            // each line is carried out by handle
        }
        server.stop();
    }

    /** Loads a plugin jar, or a folder laid out as one; its data folder is then DorlaVo/ beside it. */
    public void load(Path file) throws Exception {
        Path root = Files.isDirectory(file) ? file : FileSystems.newFileSystem(file).getPath("/");
        String manifest = Files.readString(root.resolve("manifest.json"));
        boolean assetPack = manifest.matches("(?s).*\"IncludesAssetPack\"\\s*:\\s*true.*");
        universe.setAssetPack(assetPack ? root : null);
        SoundEvent.getAssetMap().load(assetPack ? root.resolve("Server/Audio/SoundEvents") : null);
        ClassLoader loader = new URLClassLoader(new URL[] {file.toUri().toURL()}, HytaleServer.class.getClassLoader());
        String name = manifestField(manifest, "Name");
        plugin = (JavaPlugin) loader.loadClass(manifestField(manifest, "Main"))
            .getConstructor(JavaPluginInit.class).newInstance(new JavaPluginInit(file, name));
        out.println("loaded " + name + " " + manifestField(manifest, "Version"));
        plugin.setup();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void stop() {
        if (plugin != null) {
            plugin.shutdown();
            plugin = null;
        }
        out.println("stopped");
    }

    /** Carries out one line, then runs the world's queued tasks; false at stop. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> join(words[1], words.length >= 5 ? new Vector3d(position(words, 2)) : new Vector3d(0, 64, 0));
                case "leave" -> leave(player(words[1]));
                case "op" -> {
                    universe.getPermissions().addUserToGroup(uuid(words[1]), "hytale:Admin");
                    out.println(words[1] + " is in the group hytale:Admin");
                }
                case "place" -> place(words);
                default -> act(player(words[0]), line.trim());
            }
            world.runTasks();
        } catch (RuntimeException e) {
            out.println("error: " + e);
        }
        return true;
    }

    private void join(String name, Vector3d position) {
        if (find(name) != null) {
            throw new IllegalStateException(name + " is already online");
        }
        PacketHandler handler = new PacketHandler(name, out);
        PlayerRef player = new PlayerRef(uuid(name), name, position, handler);
        player.setReference(world.getEntityStore().addEntity(
            Map.of(PlayerRef.getComponentType(), player, Player.getComponentType(), new Player(handler))));
        universe.getPlayers().add(player);
        out.println(name + " joined at " + position.x + " " + position.y + " " + position.z);
        universe.getEventRegistry().dispatch(new PlayerConnectEvent(player));
    }

    private void leave(PlayerRef player) {
        universe.getEventRegistry().dispatch(new PlayerDisconnectEvent(player));
        universe.getPlayers().remove(player);
        world.getEntityStore().removeEntity(player.getReference());
        player.disconnect();
        out.println(player.getUsername() + " left");
    }

    private void place(String[] words) {
        BlockType type = BLOCK_TYPES.get(words[1]);
        if (type == null) {
            throw new IllegalArgumentException("unknown block type " + words[1] + "; known: " + BLOCK_TYPES.keySet());
        }
        Vector3i at = position(words, 2);
        boolean twoBlocks = words.length > 5 && words[5].equals("2");
        world.setBlock(at.x, at.y, at.z, type, 0);
        if (twoBlocks) {
            world.setBlock(at.x + 1, at.y, at.z, type, FillerBlockUtil.pack(1, 0, 0));
        }
        out.println("placed " + type + " at " + at.x + " " + at.y + " " + at.z + (twoBlocks ? " (2 blocks)" : ""));
    }

    private void act(PlayerRef player, String line) {
        String[] words = line.split("\\s+", 3);
        if (words[1].startsWith("/")) {
            universe.getCommandRegistry().dispatch(player, line.substring(line.indexOf('/') + 1));
            out.println(line + ": sent");
            return;
        }
        String[] args = words.length > 2 ? words[2].split("\\s+") : new String[0];
        Ref<EntityStore> ref = player.getReference();
        Store<EntityStore> store = ref.getStore();
        String result = switch (words[1]) {
            case "tap" -> tap(player, position(args, 0)) ? "swallowed by a packet filter" : "passed on";
            case "use" -> {
                Vector3i at = position(args, 0);
                UseBlockEvent.Pre event = new UseBlockEvent.Pre(new InteractionContext(ref), at, blockAt(at.x, at.y, at.z));
                store.invoke(ref, event);
                yield event.isCancelled() ? "cancelled" : "opened";
            }
            case "break" -> {
                Vector3i at = position(args, 0);
                BreakBlockEvent event = new BreakBlockEvent(at, blockAt(at.x, at.y, at.z));
                store.invoke(ref, event);
                if (!event.isCancelled()) {
                    removeBlock(at);
                }
                yield event.isCancelled() ? "cancelled" : "broken";
            }
            case "move" -> {
                player.getTransform().getPosition().set(new Vector3d(position(args, 0)));
                yield "moved";
            }
            case "type" -> {
                String[] field = words[2].split("\\s+", 2);
                page(player).type(field[0], field.length > 1 ? field[1] : "");
                yield "typed";
            }
            case "click" -> {
                page(player).click(words[2]);
                yield "clicked";
            }
            case "select" -> {
                page(player).select(args[0], args[1]);
                yield "selected";
            }
            default -> throw new IllegalArgumentException("unknown action " + words[1]);
        };
        out.println(line + ": " + result);
    }

    /** A left-click on a block: one Primary chain through every inbound filter; true when one swallows it. */
    private boolean tap(PlayerRef player, Vector3i at) {
        SyncInteractionChains packet = new SyncInteractionChains(new SyncInteractionChain(
            InteractionType.Primary, new InteractionChainData(new BlockPosition(at.x, at.y, at.z))));
        for (PacketFilter filter : universe.getInboundFilters()) {
            if (filter.test(player, packet)) {
                return true;
            }
        }
        return false;
    }

    private void removeBlock(Vector3i at) {
        int filler = fillerAt(at.x, at.y, at.z);
        int x = at.x - FillerBlockUtil.unpackX(filler);
        int y = at.y - FillerBlockUtil.unpackY(filler);
        int z = at.z - FillerBlockUtil.unpackZ(filler);
        world.setBlock(x, y, z, null, 0);
        if (fillerAt(x + 1, y, z) == FillerBlockUtil.pack(1, 0, 0)) {
            world.setBlock(x + 1, y, z, null, 0);
        }
    }

    private BlockType blockAt(int x, int y, int z) {
        BlockAccessor chunk = chunkAt(x, z);
        return chunk == null ? null : chunk.getBlockType(x, y, z);
    }

    private int fillerAt(int x, int y, int z) {
        BlockAccessor chunk = chunkAt(x, z);
        return chunk == null ? 0 : chunk.getFiller(x, y, z);
    }

    private BlockAccessor chunkAt(int x, int z) {
        return world.getChunkIfLoaded(ChunkUtil.indexChunkFromBlock(x, z));
    }

    private PageManager page(PlayerRef player) {
        PageManager pages = world.getEntityStore().getComponent(player.getReference(), Player.getComponentType()).getPageManager();
        if (!pages.isOpen()) {
            throw new IllegalStateException(player.getUsername() + " has no page open");
        }
        return pages;
    }

    private PlayerRef player(String name) {
        PlayerRef player = find(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private PlayerRef find(String name) {
        return universe.getPlayers().stream().filter(player -> player.getUsername().equals(name)).findFirst().orElse(null);
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private static Vector3i position(String[] words, int from) {
        return new Vector3i(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static String manifestField(String manifest, String field) {
        Matcher matcher = Pattern.compile("\"" + field + "\"\\s*:\\s*\"([^\"]*)\"").matcher(manifest);
        if (!matcher.find()) {
            throw new IllegalStateException("manifest.json has no " + field);
        }
        return matcher.group(1);
    }
}
