/*
 * Merges the chat window, message input, ticket input and message list callbacks into one listener
 * type.
 */
package com.zomato.chatsdk.chatuikit.snippets.interaction

import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet

interface BaseChatWindowInteraction : ChatWindow.ChatWindowInteraction,
    ChatInputSnippet.MessageInputSnippetInteraction,
    TicketInputSnippet.TicketInputSnippetInteraction,
    ChatMessagesInteraction {
    /**
     * The one callback added beyond those inherited.
     */
    fun onFragmentCleared()
}
