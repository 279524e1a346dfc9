// Stand-in for Hytale's server: the commands that build or change a page on the client.
package com.hypixel.hytale.server.core.ui.builder;

import java.util.ArrayList;
import java.util.List;

public final class UICommandBuilder {
    private final List<Command> commands = new ArrayList<>();

    /** Appends a document, under Common/UI/Custom/ of the asset pack, at the page's root. */
    public void append(String document) {
        commands.add(new Command("append", "", document));
    }

    /** Appends a document as the next child of an element. */
    public void append(String selector, String document) {
        commands.add(new Command("append", selector, document));
    }

    public void set(String selector, Object value) {
        commands.add(new Command("set", selector, value));
    }

    public void clear(String selector) {
        commands.add(new Command("clear", selector, null));
    }

    public List<Command> getCommands() {
        return commands;
    }

    public record Command(String type, String selector, Object value) {
    }
}
