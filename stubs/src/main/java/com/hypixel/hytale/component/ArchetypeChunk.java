// Stand-in for Hytale's server: the entities that a system looks at, by index.
package com.hypixel.hytale.component;

import java.util.List;

public final class ArchetypeChunk<ECS> {
    private final List<Ref<ECS>> refs;

    ArchetypeChunk(List<Ref<ECS>> refs) {
        this.refs = refs;
    }

    int indexOf(Ref<ECS> ref) {
        return refs.indexOf(ref);
    }

    public Ref<ECS> getReferenceTo(int index) {
        return refs.get(index);
    }
}
