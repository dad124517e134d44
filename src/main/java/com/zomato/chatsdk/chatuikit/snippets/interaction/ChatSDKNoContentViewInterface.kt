/*
 * Declares setters for a no-content view's title, message, full data and interaction listener.
 * None of them returns a value.
 */
package com.zomato.chatsdk.chatuikit.snippets.interaction

import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.ui.atomiclib.data.text.TextData

interface ChatSDKNoContentViewInterface {
    fun setTitle(title: TextData?)

    fun setMessage(message: TextData?)

    /**
     * Takes the whole data object. Like the other setters, it has a nullable parameter, so
     * implementations must accept null.
     */
    fun setData(chatSDKNoContentViewData: ChatSDKNoContentViewData?)

    fun setInteraction(interaction: ChatSDKNoContentView.ChatSDKNoContentViewInteraction?)
}
