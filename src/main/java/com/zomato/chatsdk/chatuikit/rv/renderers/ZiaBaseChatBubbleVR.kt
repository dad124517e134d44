/*
 * Renders base Zia chat bubbles, which are built in code with the optional interaction and wrapped
 * in a ZiaBaseChatVH. Its rebindView first lets ZiaBaseChatVR process base bubble events, and then
 * reacts to ZiaChildVisibility payloads by showing or hiding the bubble's child section.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.View
import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaChildVisibility
import com.zomato.chatsdk.chatuikit.rv.viewholders.ZiaBaseChatVH
import com.zomato.chatsdk.chatuikit.snippets.ZiaBaseChatBubble

class ZiaBaseChatBubbleVR(
    val interaction: ZiaBaseChatBubble.ZiaBaseChatBubbleInteraction?
): ZiaBaseChatVR<ZiaBaseChatBubbleData>(
ZiaBaseChatBubbleData::class.java
) {
    override fun rebindView(
        item: ZiaBaseChatBubbleData,
        holder: ZiaBaseChatVH<ZiaBaseChatBubbleData>?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)
        payloads.forEach { payload ->
            val ziaBaseChatBubble = holder?.itemView as? ZiaBaseChatBubble
            if(ziaBaseChatBubble != null) {
                when(payload) {
                    is ZiaChildVisibility -> {
                        // VISIBLE maps to View.VISIBLE, and any other ZiaChildVisibility value
                        // maps to View.GONE, which hides the child and also removes the space it
                        // took up.
                        ziaBaseChatBubble.toggleZiaChildVisibility(
                            if (payload == ZiaChildVisibility.VISIBLE) View.VISIBLE else View.GONE
                        )
                    }
                }
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): ZiaBaseChatVH<ZiaBaseChatBubbleData> {
        val view =
            ZiaBaseChatBubble(
                ctx = parent.context,
                interaction = interaction,
            )
        return ZiaBaseChatVH(view, view)
    }
}
