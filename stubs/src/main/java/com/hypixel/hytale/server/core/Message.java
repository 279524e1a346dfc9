// Stand-in for Hytale's server: a chat text; the console shows its words without colours.
package com.hypixel.hytale.server.core;

public final class Message {
    private final String text;

    private Message(String text) {
        this.text = text;
    }

    public static Message raw(String text) {
        return new Message(text);
    }

    public static Message join(Message... parts) {
        StringBuilder text = new StringBuilder();
        for (Message part : parts) {
            text.append(part.text);
        }
        return new Message(text.toString());
    }

    /**
     * The colour is dropped here, unlike the game's Message, which keeps it.
     */
    public Message color(String color) {
        return this;
    }

    public Message bold(boolean bold) {
        return this;
    }

    @Override
    public String toString() {
        return text;
    }
}
