// Stand-in for Hytale's server: a set of components, such as a block type's block entity.
package com.hypixel.hytale.component;

import java.util.Map;

public final class Holder<ECS> {
    private final Map<ComponentType<ECS, ?>, Object> components;

    public Holder(Map<ComponentType<ECS, ?>, Object> components) {
        this.components = Map.copyOf(components);
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(ComponentType<ECS, T> type) {
        return (T) components.get(type);
    }
}
