/*
 * Implements the type-3 chat text snippet interaction with a click callback that takes no action,
 * so clicks passed to it have no effect.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.chatuikit.snippets.ChatTextSnippetType3Interaction;
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data;

public final class ChatTextSnippetClickListener implements ChatTextSnippetType3Interaction {
    @Override
    public void onChatTextSnippetType3Click(ChatTextSnippetType3Data chatTextSnippetType3Data) {
    }
}
