// Stand-in for Hytale's server: a registered command, which its plugin can take back.
package com.hypixel.hytale.server.core.command.system;

@FunctionalInterface
public interface CommandRegistration {
    void unregister();
}
