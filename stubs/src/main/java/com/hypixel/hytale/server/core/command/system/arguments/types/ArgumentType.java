// Stand-in for Hytale's server: turns one word of a command line into an argument's value.
package com.hypixel.hytale.server.core.command.system.arguments.types;

@FunctionalInterface
public interface ArgumentType<T> {
    T parse(String input);
}
