// Stand-in for Hytale's server: the view of a store that a system gets while it handles an event.
package com.hypixel.hytale.component;

public final class CommandBuffer<ECS> {
    private final Store<ECS> store;

    public CommandBuffer(Store<ECS> store) {
        this.store = store;
    }

    public ECS getExternalData() {
        return store.getExternalData();
    }

    public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        return store.getComponent(ref, type);
    }
}
