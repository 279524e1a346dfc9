// Stand-in for Hytale's server: the key under which an entity or block holds one kind of component.
package com.hypixel.hytale.component;

public final class ComponentType<ECS, T> {
}
