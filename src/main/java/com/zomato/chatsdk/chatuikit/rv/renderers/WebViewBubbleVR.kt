/*
 * Renders web view bubbles: createViewHolder builds a WebViewBubble in code and wraps it in a
 * BaseChatVH, and rebindView adds download status handling on top of the base class. The base
 * rebindView runs first, and then each UpdateDownloadStatus payload passes its key to the bubble's
 * updateMediaView.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.data.WebViewBubbleData
import com.zomato.chatsdk.chatuikit.rv.viewholders.BaseChatVH
import com.zomato.chatsdk.chatuikit.snippets.AttachmentBubble
import com.zomato.chatsdk.chatuikit.snippets.WebViewBubble

class WebViewBubbleVR(val interaction: WebViewBubble.WebViewBubbleInteraction?) :
    BaseChatVR<WebViewBubbleData>(
        WebViewBubbleData::class.java
    ) {
    override fun rebindView(
        item: WebViewBubbleData,
        holder: BaseChatVH<WebViewBubbleData>?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)
        // The safe cast gives null when the holder is null or its view is not a WebViewBubble, and
        // in that case all payloads are skipped.
        val bubble = holder?.view as? WebViewBubble
        if (bubble != null) {
            // Each matching payload calls updateMediaView once with its key, so two payloads with
            // the same key cause two updates; other payload types fall through the safe cast.
            payloads.forEach {
                (it as? SnippetPayload.UpdateDownloadStatus)?.let { downloadStatus ->
                    bubble.updateMediaView(downloadStatus.key)
                }
            }
        }

    }
    override fun createViewHolder(parent: ViewGroup): BaseChatVH<WebViewBubbleData> {
        val view =
            WebViewBubble(
                ctx = parent.context,
                interaction = interaction,
            )
        return BaseChatVH(view, view)
    }

    /**
     * Callers send these payloads to ask for a refresh of the bubble's media view.
     */
    sealed class SnippetPayload {
        class UpdateDownloadStatus(val key: String) : SnippetPayload()
    }

}
