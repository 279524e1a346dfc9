// Stand-in for Hytale's server: an argument that a command cannot run without.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import com.hypixel.hytale.server.core.command.system.arguments.types.ArgumentType;

public record RequiredArg<T>(String name, String description, ArgumentType<T> type) {
}
