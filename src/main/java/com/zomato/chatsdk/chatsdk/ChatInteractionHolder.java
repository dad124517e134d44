/*
 * Wraps the chat window fragment as the listener for attachment sends; the no-argument constructor
 * leaves that listener null.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.activities.fragments.ChatMainWindowFragment;

public final class ChatInteractionHolder {
    public final AttachmentSendListener listener;

    public ChatInteractionHolder() {
        this(null);
    }

    public ChatInteractionHolder(ChatMainWindowFragment chatMainWindowFragment) {
        this.listener = chatMainWindowFragment;
    }
}
