/*
 * Creates holders for ChatWindowPaginationLoaderData rows by building one
 * ChatWindowPaginationLoaderSnippet per holder. The nullable interaction received at construction
 * goes to each snippet, so one renderer shares one listener across every loader row.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.data.ChatWindowPaginationLoaderData
import com.zomato.chatsdk.chatuikit.snippets.ChatWindowPaginationLoaderSnippet
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class ChatWindowPaginationLoaderVR(val interaction: ChatWindowPaginationLoaderSnippet.ChatWindowPaginationLoaderInteraction?) : 
DataBindableViewRenderer<ChatWindowPaginationLoaderData>
(ChatWindowPaginationLoaderData::class.java) {

    /**
     * The snippet serves as both arguments of the holder.
     */
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ChatWindowPaginationLoaderData> = 
    ChatWindowPaginationLoaderSnippet(parent.context, interaction = interaction).let { DataBindableViewHolder(it, it) }
}
