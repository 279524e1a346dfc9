// Stand-in for Hytale's server: a plugin's logger, printing to the console.
package com.hypixel.hytale.logger;

import java.io.PrintStream;
import java.util.logging.Level;

public final class HytaleLogger {
    private final String name;
    private final PrintStream out;

    public HytaleLogger(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public Api at(Level level) {
        return message -> out.println("[" + name + "] " + level.getName() + ": " + message);
    }

    @FunctionalInterface
    public interface Api {
        void log(String message);
    }
}
