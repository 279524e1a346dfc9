// Stand-in for Hytale's server: a reference to one entity of a store, valid until the entity is removed.
package com.hypixel.hytale.component;

import java.util.Map;

public final class Ref<ECS> {
    private final Store<ECS> store;
    final Map<ComponentType<ECS, ?>, Object> components;
    boolean valid = true;

    Ref(Store<ECS> store, Map<ComponentType<ECS, ?>, Object> components) {
        this.store = store;
        this.components = Map.copyOf(components);
    }

    public Store<ECS> getStore() {
        return store;
    }

    public boolean isValid() {
        return valid;
    }
}
