/*
 * Supplies recycler view holders for ChatTextSnippetType3Data rows. Each new holder wraps a
 * freshly built ChatTextSnippetType3 view. The optional interaction given to this renderer is
 * handed to every view it creates, so one listener serves all such rows.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.snippets.ChatTextSnippetType3
import com.zomato.chatsdk.chatuikit.snippets.ChatTextSnippetType3Interaction
import com.zomato.chatsdk.chatuikit.snippets.data.ChatTextSnippetType3Data
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class ChatTextSnippetType3VR(private val chatTextSnippetInteraction: ChatTextSnippetType3Interaction? = null) : 
DataBindableViewRenderer<ChatTextSnippetType3Data>
(ChatTextSnippetType3Data::class.java) {

    /**
     * The same snippet instance is passed as both holder arguments.
     */
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ChatTextSnippetType3Data> = 
    ChatTextSnippetType3(parent.context, interaction = chatTextSnippetInteraction).let { DataBindableViewHolder(it, it) }
}
