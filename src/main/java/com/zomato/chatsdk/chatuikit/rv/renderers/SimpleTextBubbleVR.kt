/*
 * Builds SimpleTextBubble views in code for text bubble data, gives each one the optional
 * interaction, and wraps it in a BaseChatVH. Binding and rebinding come from BaseChatVR, because
 * this renderer overrides neither.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.rv.viewholders.BaseChatVH
import com.zomato.chatsdk.chatuikit.snippets.SimpleTextBubble

class SimpleTextBubbleVR(val interaction: SimpleTextBubble.SimpleTextBubbleInteraction?) :
    BaseChatVR<TextBubbleData>(
        TextBubbleData::class.java
    ) {
    override fun createViewHolder(parent: ViewGroup): BaseChatVH<TextBubbleData> {
        val view =
            SimpleTextBubble(
                ctx = parent.context,
                interaction = interaction,
            )
        return BaseChatVH(view, view)
    }

}
