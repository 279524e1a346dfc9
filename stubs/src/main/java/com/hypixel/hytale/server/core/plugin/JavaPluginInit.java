// Stand-in for Hytale's server: what the server hands a plugin's Main class when it constructs it.
package com.hypixel.hytale.server.core.plugin;

import java.nio.file.Path;

public final class JavaPluginInit {
    private final Path file;
    private final String name;

    public JavaPluginInit(Path file, String name) {
        this.file = file;
        this.name = name;
    }

    /** The plugin's jar. */
    public Path getFile() {
        return file;
    }

    public String getName() {
        return name;
    }
}
