/*
 * Creates row holders for ChatGenericListingSnippetData items by wrapping a new
 * ChatGenericListingSnippet in a DataBindableViewHolder. The renderer keeps one optional
 * interaction and hands that same instance to every snippet it builds.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.snippets.ChatGenericListingSnippet
import com.zomato.chatsdk.chatuikit.snippets.data.ChatGenericListingSnippetData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth

/**
 * viewWidth defaults to 1 and is forwarded to the base renderer together with the data class.
 */
class ChatGenericListingSnippetVR(
    val interaction: ChatGenericListingSnippet.ChatGenericListingSnippetInteraction? = null,
    @ViewWidth viewWidth: Int = 1
) :
    DataBindableViewRenderer<ChatGenericListingSnippetData>(
        clazz = ChatGenericListingSnippetData::class.java,
        viewWidth = viewWidth
    ) {

    /**
     * Each call builds a new snippet from the parent's context rather than inflating a layout, and
     * a null interaction is passed through unchanged.
     */
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ChatGenericListingSnippetData> {
        val ctx = parent.context
        return DataBindableViewHolder(
            ChatGenericListingSnippet(
                ctx = ctx,
                interaction = interaction
            )
        )
    }
}
