// Stand-in for Hytale's server: the element events a page can bind.
package com.hypixel.hytale.protocol.packets.interface_;

public enum CustomUIEventBindingType {
    Activating,
    SelectedTabChanged
}
