// Stand-in for Hytale's server: a command that a player runs, with sub-commands, a permission and required arguments.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractPlayerCommand {
    private final String name;
    private final String description;
    private final Map<String, AbstractPlayerCommand> subCommands = new LinkedHashMap<>();
    private final List<RequiredArg<?>> requiredArgs = new ArrayList<>();
    private String permission;

    /**
     * The stub ignores requiresConfirmation, so such a command runs at once, while the game makes
     * it wait for the player's confirmation.
     */
    protected AbstractPlayerCommand(String name, String description, boolean requiresConfirmation) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    /** Whether a command without an explicit permission requires one generated from its name. */
    protected boolean canGeneratePermission() {
        return true;
    }

    protected void requirePermission(String permission) {
        this.permission = permission;
    }

    protected void addSubCommand(AbstractPlayerCommand command) {
        subCommands.put(command.name, command);
    }

    protected <T> RequiredArg<T> withRequiredArg(String name, String description, ArgumentType<T> type) {
        RequiredArg<T> arg = new RequiredArg<>(name, description, type);
        requiredArgs.add(arg);
        return arg;
    }

    protected abstract void execute(CommandContext context, Store<EntityStore> store, Ref<EntityStore> playerEntityRef,
                                    PlayerRef playerRef, World world);

    /** Walks the sub-commands down the words of the line, then runs the command reached on its world's thread. */
    public void run(PlayerRef player, Deque<String> args) {
        String required = permission != null ? permission : canGeneratePermission() ? "hytale.command." + name : null;
        if (required != null && !player.hasPermission(required)) {
            player.getPacketHandler().write("You do not have the permission " + required);
            return;
        }
        AbstractPlayerCommand sub = args.isEmpty() ? null : subCommands.get(args.peek().toLowerCase(Locale.ROOT));
        if (sub != null) {
            args.pop();
            sub.run(player, args);
            return;
        }
        CommandContext context = new CommandContext(player);
        for (RequiredArg<?> arg : requiredArgs) {
            if (args.isEmpty()) {
                player.getPacketHandler().write("Missing argument <" + arg.name() + ">: " + name + " - " + description);
                return;
            }
            put(context, arg, args.pop());
        }
        Ref<EntityStore> ref = player.getReference();
        World world = ref.getStore().getExternalData().getWorld();
        world.execute(() -> execute(context, ref.getStore(), ref, player, world));
    }

    private static <T> void put(CommandContext context, RequiredArg<T> arg, String input) {
        context.put(arg, arg.type().parse(input));
    }
}
