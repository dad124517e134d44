/*
 * Callback for snippet taps; the empty default body makes overriding it optional.
 */
package com.zomato.chatsdk.chatuikit.snippets

import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data

interface ChatTextSnippetType3Interaction {
    fun onChatTextSnippetType3Click(data: ChatTextSnippetType3Data?) {}
}
