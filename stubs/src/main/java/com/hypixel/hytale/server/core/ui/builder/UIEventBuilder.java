// Stand-in for Hytale's server: binds element events of a page to data sent back to the server.
package com.hypixel.hytale.server.core.ui.builder;

import com.hypixel.hytale.protocol.packets.interface_.CustomUIEventBindingType;

import java.util.ArrayList;
import java.util.List;

public final class UIEventBuilder {
    private final List<Binding> bindings = new ArrayList<>();

    public void addEventBinding(CustomUIEventBindingType type, String selector, EventData data) {
        addEventBinding(type, selector, data, true);
    }

    public void addEventBinding(CustomUIEventBindingType type, String selector, EventData data, boolean locksInterface) {
        bindings.add(new Binding(type, selector, data));
    }

    public List<Binding> getBindings() {
        return bindings;
    }

    public record Binding(CustomUIEventBindingType type, String selector, EventData data) {
    }
}
