// Stand-in for Hytale's server: a world's entities, and the event systems registered on them.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.system.EntityEventSystem;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Store<ECS> {
    private final ECS externalData;
    private final List<Ref<ECS>> entities = new CopyOnWriteArrayList<>();
    private final List<EntityEventSystem<ECS, ?>> systems = new CopyOnWriteArrayList<>();

    public Store(ECS externalData) {
        this.externalData = externalData;
    }

    public ECS getExternalData() {
        return externalData;
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<ECS> ref, ComponentType<ECS, T> type) {
        return ref.isValid() ? (T) ref.components.get(type) : null;
    }

    public Ref<ECS> addEntity(Map<ComponentType<ECS, ?>, Object> components) {
        Ref<ECS> ref = new Ref<>(this, components);
        entities.add(ref);
        return ref;
    }

    public void removeEntity(Ref<ECS> ref) {
        ref.valid = false;
        entities.remove(ref);
    }

    public void registerSystem(EntityEventSystem<ECS, ?> system) {
        systems.add(system);
    }

    /** Hands an event raised by the entity at ref to every system registered for its class. */
    public void invoke(Ref<ECS> ref, Object event) {
        ArchetypeChunk<ECS> chunk = new ArchetypeChunk<>(List.copyOf(entities));
        int index = chunk.indexOf(ref);
        CommandBuffer<ECS> buffer = new CommandBuffer<>(this);
        for (EntityEventSystem<ECS, ?> system : systems) {
            system.dispatch(index, chunk, this, buffer, event);
        }
    }
}
