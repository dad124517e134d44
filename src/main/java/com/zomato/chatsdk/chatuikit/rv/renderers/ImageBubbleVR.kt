/*
 * Renders ImageBubbleData rows through ImageBubble views and supports a partial update that swaps
 * only the image url. After the base rebind, each UpdateUrl payload is applied in list order, so
 * when several arrive the last url wins.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.data.ImageBubbleData
import com.zomato.chatsdk.chatuikit.rv.viewholders.BaseChatVH
import com.zomato.chatsdk.chatuikit.snippets.ImageBubble

class ImageBubbleVR(val interaction: ImageBubble.ImageBubbleInteraction? = null) :
    BaseChatVR<ImageBubbleData>(ImageBubbleData::class.java) {

    override fun createViewHolder(parent: ViewGroup): BaseChatVH<ImageBubbleData> =
        ImageBubble(parent.context, interaction = interaction).let { BaseChatVH(it, it) }

    /**
     * Other payload types, a null holder, or a view that is not an ImageBubble leave only the base
     * rebind's effects.
     */
    override fun rebindView(item: ImageBubbleData, holder: BaseChatVH<ImageBubbleData>?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)
        (holder?.view as? ImageBubble)?.let { imageBubble ->
            payloads.forEach {
                when (it) {
                    is ImageBubbleCommonVRPayload.UpdateUrl -> {
                        imageBubble.updateUrl(it.url)
                    }
                }
            }
        }
    }

    sealed class ImageBubbleCommonVRPayload {
        class UpdateUrl(val url: String) : ImageBubbleCommonVRPayload()
    }
}
