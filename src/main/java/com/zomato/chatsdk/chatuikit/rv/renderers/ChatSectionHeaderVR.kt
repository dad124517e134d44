/*
 * Renders ChatSectionHeaderData rows by inflating chat_section_header into a ChatSectionHeaderVH
 * and binding each item after the base bind. It takes no interaction and handles no partial-update
 * payloads.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.ChatSectionHeaderData
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatSectionHeaderVH
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class ChatSectionHeaderVR : ViewRenderer<ChatSectionHeaderData, ChatSectionHeaderVH>(ChatSectionHeaderData::class.java) {

    override fun bindView(item: ChatSectionHeaderData, holder: ChatSectionHeaderVH?) {
        super.bindView(item, holder)
        // A null holder is skipped.
        holder?.bind(item)
    }

    /**
     * Inflated without attaching to the parent; the holder gets no listener.
     */
    override fun createViewHolder(parent: ViewGroup): ChatSectionHeaderVH = ChatSectionHeaderVH(
        LayoutInflater.from(parent.context).inflate(R.layout.chat_section_header, parent, false)
    )

}
