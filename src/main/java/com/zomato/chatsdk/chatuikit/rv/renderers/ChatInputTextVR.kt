/*
 * Renders ChatInputTextViewData rows through ChatInputTextVH. createViewHolder inflates
 * chat_input_text and attaches the shared interaction, bindView fills the holder from the item,
 * and rebindView handles partial updates by payload, where SetInputErrorText only asks the holder
 * to show its error text.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.rv.data.ChatInputTextViewData
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatInputTextVH
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class ChatInputTextVR(
    private val interaction: ChatInputTextVH.ChatInputTextVHInteraction
) : ViewRenderer<ChatInputTextViewData, ChatInputTextVH>(ChatInputTextViewData::class.java) {

    /**
     * The base bind runs first, then the holder binds the item; a null holder is skipped.
     */
    override fun bindView(item: ChatInputTextViewData, holder: ChatInputTextVH?) {
        super.bindView(item, holder)
        holder?.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): ChatInputTextVH {
        // attachToRoot is false, so the parent only supplies layout params and the view is not
        // added to it here.
        val holder = LayoutInflater.from(parent.context).inflate(R.layout.chat_input_text, parent, false)
        return ChatInputTextVH(holder, interaction)
    }

    override fun rebindView(item: ChatInputTextViewData, holder: ChatInputTextVH?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)

        // Each matching payload calls setErrorText once, so duplicates in the list call it
        // repeatedly; other payload types are ignored by this override.
        payloads.forEach {
            if (it is ChatInputTextVRPayload.SetInputErrorText) {
                holder?.setErrorText()
            }
        }
    }

    /**
     * Marker payloads for partial updates; the single object needs no fields.
     */
    sealed class ChatInputTextVRPayload {
        object SetInputErrorText : ChatInputTextVRPayload()
    }
}
