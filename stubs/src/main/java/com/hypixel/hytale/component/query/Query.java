// Stand-in for Hytale's server: which entities a system handles.
package com.hypixel.hytale.component.query;

public interface Query<ECS> {
}
