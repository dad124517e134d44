/*
 * Renders DocBubbleData rows with DocBubble views and applies partial updates for document
 * downloads. The base rebind runs first, and then each payload is applied in list order. A success
 * payload replaces the bubble's data, while a failure payload only clears its downloading state.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.data.DocBubbleData
import com.zomato.chatsdk.chatuikit.data.DocBubbleDataInterface
import com.zomato.chatsdk.chatuikit.rv.viewholders.BaseChatVH
import com.zomato.chatsdk.chatuikit.snippets.DocBubble

class DocBubbleVR(private val docBubbleInteraction: DocBubble.DocBubbleInteraction) :
    BaseChatVR<DocBubbleData>(DocBubbleData::class.java) {

    override fun createViewHolder(parent: ViewGroup): BaseChatVH<DocBubbleData> =
        DocBubble(parent.context, interaction = docBubbleInteraction).let { BaseChatVH(it, it) }

    /**
     * Payloads of other types are ignored. If the holder is null or its view is not a DocBubble,
     * nothing beyond the base rebind happens.
     */
    override fun rebindView(item: DocBubbleData, holder: BaseChatVH<DocBubbleData>?, payloads: List<Any>) {
        super.rebindView(item, holder, payloads)
        (holder?.view as? DocBubble)?.let { docBubble ->
            payloads.forEach {
                when (it) {
                    is DocBubbleVRPayload.DocDownloadSucceed -> {
                        docBubble.setData(it.updatedBubbleData)
                    }
                    is DocBubbleVRPayload.DocDownloadFailed -> {
                        docBubble.setDownloading(false)
                    }
                }
            }
        }
    }

    /**
     * The success case carries the new bubble data. The failure case holds nothing, so it is a
     * single object.
     */
    sealed class DocBubbleVRPayload {
        class DocDownloadSucceed(val updatedBubbleData: DocBubbleDataInterface) : DocBubbleVRPayload()
        object DocDownloadFailed : DocBubbleVRPayload()
    }
}
