// Stand-in for Hytale's server: the mixer category a sound plays in.
package com.hypixel.hytale.protocol;

public enum SoundCategory {
    UI
}
