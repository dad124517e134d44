/*
 * Renders JourneyMessageBubbleData rows with JourneyMessageBubble views inside ZiaBaseChatVH
 * holders and handles child visibility changes as partial updates. After the base rebind, a
 * ZiaChildVisibility object that arrives as a payload is passed straight to the bubble's
 * toggleChildNodesVisibility.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.data.JourneyMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaChildVisibility
import com.zomato.chatsdk.chatuikit.rv.viewholders.ZiaBaseChatVH
import com.zomato.chatsdk.chatuikit.snippets.JourneyMessageBubble

class JourneyMessageBubbleVR(val interaction: JourneyMessageBubble.JourneyMessageBubbleInteraction) :
    ZiaBaseChatVR<JourneyMessageBubbleData>(JourneyMessageBubbleData::class.java) {

    override fun createViewHolder(parent: ViewGroup): ZiaBaseChatVH<JourneyMessageBubbleData> =
        JourneyMessageBubble(parent.context, interaction = interaction).let { ZiaBaseChatVH(it, it) }

    override fun rebindView(item: JourneyMessageBubbleData, holder: ZiaBaseChatVH<JourneyMessageBubbleData>?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)

        payloads.forEach {
            // Only ZiaChildVisibility payloads are acted on and others are ignored. A null holder
            // or a view of another type fails the is-check and skips the toggle.
            when(it) {
                is ZiaChildVisibility -> {
                    holder?.itemView.let { itemView ->
                        if (itemView is JourneyMessageBubble)
                            itemView.toggleChildNodesVisibility(it)
                    }
                }
            }
        }
    }

    sealed class JourneyMessageVRPayload {
        class ToggleChildNodesVisibility: JourneyMessageVRPayload()
    }
}
