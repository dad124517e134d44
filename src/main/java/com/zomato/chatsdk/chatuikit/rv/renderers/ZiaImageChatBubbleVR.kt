/*
 * Renders Zia image chat bubbles: createViewHolder builds a ZiaImageChatBubble in code with the
 * optional interaction and wraps it in a ZiaBaseChatVH. rebindView lets ZiaBaseChatVR process base
 * bubble events, and then applies URL updates using the UpdateUrl payload that ImageBubbleVR
 * defines.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.data.ZiaImageChatBubbleData
import com.zomato.chatsdk.chatuikit.rv.viewholders.ZiaBaseChatVH
import com.zomato.chatsdk.chatuikit.snippets.ZiaImageChatBubble

class ZiaImageChatBubbleVR(
    val interaction: ZiaImageChatBubble.ZiaImageChatBubbleInteraction?
) : ZiaBaseChatVR<ZiaImageChatBubbleData>(
    ZiaImageChatBubbleData::class.java
) {
    override fun rebindView(
        item: ZiaImageChatBubbleData,
        holder: ZiaBaseChatVH<ZiaImageChatBubbleData>?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)

        // The cast gives null when the holder is null or its view is another type, and then no URL
        // payload is applied.
        val imageBubble = holder?.view as? ZiaImageChatBubble
        if (imageBubble != null) {
            // Each UpdateUrl payload calls updateUrl in order, so when one list holds two of them,
            // the image ends on the second URL.
            payloads.forEach {
                (it as? ImageBubbleVR.ImageBubbleCommonVRPayload.UpdateUrl)?.let { updateUrl ->
                    imageBubble.updateUrl(updateUrl.url)
                }
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): ZiaBaseChatVH<ZiaImageChatBubbleData> {
        val view =
            ZiaImageChatBubble(
                ctx = parent.context,
                interaction = interaction,
            )
        return ZiaBaseChatVH(view, view)
    }
}
