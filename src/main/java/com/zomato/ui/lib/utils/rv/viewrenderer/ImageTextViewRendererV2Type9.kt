/*
 * Creates rows for V2ImageTextSnippetDataType9 items with a window-aware holder. The holder
 * forwards attach and detach events to the ZV2ImageTextSnippetType9 view, and data sent as
 * payloads is applied again during partial rebinds.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableWindowAwareVR
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableWindowAwareViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth
import com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9.V2ImageTextSnippetDataType9
import com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9.V2ImageTextSnippetType9Interaction
import com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9.ZV2ImageTextSnippetType9

class ImageTextViewRendererV2Type9(
    val listener: V2ImageTextSnippetType9Interaction? = null,
    @ViewWidth viewWidth: Int = 1
) : DataBindableWindowAwareVR<V2ImageTextSnippetDataType9>(V2ImageTextSnippetDataType9::class.java, viewWidth) {

    override fun createViewHolder(parent: ViewGroup): DataBindableWindowAwareViewHolder<V2ImageTextSnippetDataType9> {
        val context = parent.context
        val type = ZV2ImageTextSnippetType9(context = context, interaction = listener)
        // The anonymous holder captures the view it was created with, so each holder forwards
        // window events only to its own snippet.
        return object : DataBindableWindowAwareViewHolder<V2ImageTextSnippetDataType9>(type, type) {
            override fun onAttachToWindow() {
                type.onAttachToWindow()
            }

            override fun onDetachFromWindow() {
                type.onDetachFromWindow()
            }
        }
    }

    override fun rebindView(
        item: V2ImageTextSnippetDataType9,
        holder: DataBindableWindowAwareViewHolder<V2ImageTextSnippetDataType9>?,
        payloads: List<Any>
    ) {
        super.rebindView(item, holder, payloads)
        (holder?.itemView as? ZV2ImageTextSnippetType9)?.apply {
            payloads.forEach {
                // A payload that is itself a V2ImageTextSnippetDataType9 is passed to setData in
                // place of item, so the view shows the payload's data. Other payloads are ignored.
                when (it) {
                    is V2ImageTextSnippetDataType9 -> setData(it)
                }
            }
        }
    }
}
