package com.zomato.chatsdk.chatuikit.molecules.data;

/**
 * The input bar a chat window shows, by the chat window config's "input_snippet_type": the chat's
 * message box or the ticket's reply box.
 */
public enum InputSnippetType {
    CHAT("chat"),
    TICKETING("ticketing");

    private final String type;

    InputSnippetType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
