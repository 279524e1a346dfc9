// Stand-in for Hytale's server: a player's open custom page as the client holds it. It loads the documents that the
// page appends, refuses the page on a missing document or on an #Id that no appended document declares, keeps the
// values that the page sets, and sends back the data bound to an element when the player acts on it.
package com.hypixel.hytale.server.core.entity.entities.player.pages;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;
import com.hypixel.hytale.server.core.io.PacketHandler;
import com.hypixel.hytale.server.core.ui.builder.EventData;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.ui.builder.UIEventBuilder;
import com.hypixel.hytale.server.core.universe.Universe;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PageManager {
    private static final Pattern ELEMENT = Pattern.compile("\\b[A-Z]\\w*\\s+#(\\w+)\\s*\\{");

    private final PacketHandler client;
    private final Map<String, Set<String>> ids = new HashMap<>();
    private final Map<String, Integer> children = new HashMap<>();
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, EventData> bindings = new HashMap<>();
    private InteractiveCustomUIPage<?> page;
    private Ref<EntityStore> ref;
    private Store<EntityStore> store;

    public PageManager(PacketHandler client) {
        this.client = client;
    }

    public void openCustomPage(Ref<EntityStore> ref, Store<EntityStore> store, InteractiveCustomUIPage<?> page) {
        close();
        this.page = page;
        this.ref = ref;
        this.store = store;
        UICommandBuilder ui = new UICommandBuilder();
        UIEventBuilder events = new UIEventBuilder();
        page.build(ref, ui, events, store);
        client.write("page opened");
        update(page, ui, events, true);
    }

    void update(InteractiveCustomUIPage<?> from, UICommandBuilder ui, UIEventBuilder events, boolean clear) {
        if (from != page) {
            return;
        }
        try {
            ui.getCommands().forEach(this::apply);
            if (clear) {
                bindings.clear();
            }
            for (UIEventBuilder.Binding binding : events.getBindings()) {
                requireElement(binding.selector());
                bindings.put(binding.type() + " " + binding.selector(), binding.data());
            }
        } catch (IllegalArgumentException | UncheckedIOException e) {
            client.write("page refused by the client: " + e.getMessage());
            close();
        }
    }

    public boolean isOpen() {
        return page != null;
    }

    /** The player types text into a field. */
    public void type(String selector, String text) {
        requireElement(selector);
        values.put(selector + ".Value", text);
    }

    /** The player activates an element, such as a button. */
    public void click(String selector) {
        send(CustomUIEventBindingType.Activating, selector);
    }

    /** The player selects a tab of a tab bar. */
    public void select(String selector, String tab) {
        requireElement(selector);
        values.put(selector + ".SelectedTab", tab);
        send(CustomUIEventBindingType.SelectedTabChanged, selector);
    }

    private void send(CustomUIEventBindingType type, String selector) {
        EventData bound = bindings.get(type + " " + selector);
        if (bound == null) {
            client.write("page: nothing is bound to " + type + " of " + selector);
            return;
        }
        Map<String, String> data = new HashMap<>();
        bound.entries().forEach((key, value) ->
            data.put(key, key.startsWith("@") ? String.valueOf(values.getOrDefault(value, "")) : value));
        InteractiveCustomUIPage<?> target = page;
        store.getExternalData().getWorld().execute(() -> target.handleData(ref, store, data));
    }

    private void apply(UICommandBuilder.Command command) {
        String selector = command.selector();
        switch (command.type()) {
            case "append" -> {
                String scope = "";
                if (!selector.isEmpty()) {
                    requireElement(selector);
                    scope = selector + "[" + (children.merge(selector, 1, Integer::sum) - 1) + "]";
                }
                ids.computeIfAbsent(scope, key -> new HashSet<>()).addAll(declaredIds((String) command.value()));
                client.write("page append " + (selector.isEmpty() ? "" : selector + " ") + command.value());
            }
            case "set" -> {
                requireElement(selector.substring(0, selector.lastIndexOf('.')));
                values.put(selector, command.value());
                client.write("page set " + selector + " = " + command.value());
            }
            default -> {
                requireElement(selector);
                String prefix = selector + "[";
                ids.keySet().removeIf(scope -> scope.startsWith(prefix));
                values.keySet().removeIf(key -> key.startsWith(prefix));
                bindings.keySet().removeIf(key -> key.contains(" " + prefix));
                children.remove(selector);
                client.write("page clear " + selector);
            }
        }
    }

    private void requireElement(String selector) {
        int space = selector.lastIndexOf(' ');
        String scope = space < 0 ? "" : selector.substring(0, space);
        String id = selector.substring(space + 1);
        if (!id.startsWith("#") || !ids.getOrDefault(scope, Set.of()).contains(id.substring(1))) {
            throw new IllegalArgumentException("no appended document declares " + selector);
        }
    }

    private static Set<String> declaredIds(String document) {
        Path pack = Universe.get().getAssetPack();
        Path file = pack == null ? null : pack.resolve("Common/UI/Custom").resolve(document);
        if (file == null || !Files.isRegularFile(file)) {
            throw new IllegalArgumentException("missing document " + document);
        }
        Set<String> declared = new HashSet<>();
        try {
            Matcher matcher = ELEMENT.matcher(Files.readString(file));
            while (matcher.find()) {
                declared.add(matcher.group(1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return declared;
    }

    private void close() {
        page = null;
        ids.clear();
        children.clear();
        values.clear();
        bindings.clear();
    }
}
