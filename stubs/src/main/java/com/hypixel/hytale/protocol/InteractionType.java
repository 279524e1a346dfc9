// Stand-in for Hytale's server: the kind of an interaction; Primary is a left-click.
package com.hypixel.hytale.protocol;

public enum InteractionType {
    Primary
}
