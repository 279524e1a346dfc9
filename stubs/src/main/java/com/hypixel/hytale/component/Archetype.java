// Stand-in for Hytale's server: an archetype as a query; the empty one matches every entity.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

public final class Archetype<ECS> implements Query<ECS> {
    private Archetype() {
    }

    public static <ECS> Archetype<ECS> empty() {
        return new Archetype<>();
    }
}
