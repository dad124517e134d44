/*
 * Builds AttachmentBubble views for the chat list and applies partial updates to them.
 * createViewHolder passes the same bubble as both arguments of BaseChatVH. rebindView first lets
 * BaseChatVR handle shared bubble events, then refreshes the media view once for each
 * download-status payload, using that payload's key.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.rv.viewholders.BaseChatVH
import com.zomato.chatsdk.chatuikit.snippets.AttachmentBubble

class AttachmentBubbleVR(val interaction: AttachmentBubble.AttachmentBubbleInteraction) :
    BaseChatVR<AttachmentBubbleData>(AttachmentBubbleData::class.java) {

    override fun createViewHolder(parent: ViewGroup): BaseChatVH<AttachmentBubbleData> {

        val view = AttachmentBubble(
            ctx = parent.context, interaction = interaction
        )

        return BaseChatVH(view, view)
    }

    override fun rebindView(
        item: AttachmentBubbleData,
        holder: BaseChatVH<AttachmentBubbleData>?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        // If the holder is null or its view is not an AttachmentBubble, the safe cast gives null
        // and every payload is skipped.
        val bubble = holder?.view as? AttachmentBubble

        bubble?.let {

            payloads.forEach { payload ->

                when (payload) {
                    is SnippetPayload.UpdateDownloadStatus -> {
                        it.updateMediaView(payload.key)
                    }
                }
            }
        }
    }

    sealed class SnippetPayload {
        class UpdateDownloadStatus(val key: String) : SnippetPayload()

    }
}
