/*
 * Builds a holder for each JourneyResponseMessageBubbleData row by creating a
 * JourneyResponseMessageBubble with the required interaction and wrapping it in a BaseChatVH, with
 * the view as both arguments. All binding and rebinding is inherited from BaseChatVR.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.data.JourneyResponseMessageBubbleData
import com.zomato.chatsdk.chatuikit.rv.viewholders.BaseChatVH
import com.zomato.chatsdk.chatuikit.snippets.JourneyResponseMessageBubble

class JourneyResponseMessageBubbleVR(val interaction: JourneyResponseMessageBubble.JourneyResponseMessageBubbleInteraction) :
    BaseChatVR<JourneyResponseMessageBubbleData>(JourneyResponseMessageBubbleData::class.java) {

    override fun createViewHolder(parent: ViewGroup): BaseChatVH<JourneyResponseMessageBubbleData> =
        JourneyResponseMessageBubble(parent.context, interaction = interaction).let { BaseChatVH(it, it) }
}
