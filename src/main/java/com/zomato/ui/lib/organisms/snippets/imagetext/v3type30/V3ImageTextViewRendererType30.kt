/*
 * Adapts the type-30 image-text snippet to the recycler renderer framework: it declares
 * V3ImageTextSnippetDataType30 as the data it binds and wraps each new snippet view in a holder.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v3type30

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth

class V3ImageTextViewRendererType30(
    val interaction: ZV3ImageTextSnippetType30.V3ImageTextSnippetType30Interaction? = null,
    @ViewWidth viewWidth: Int = 1
) : DataBindableViewRenderer<V3ImageTextSnippetDataType30>(
    V3ImageTextSnippetDataType30::class.java,
    viewWidth
) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<V3ImageTextSnippetDataType30> {
        return ZV3ImageTextSnippetType30(parent.context).apply {
            // Hands the renderer's listener to every new view; a null interaction leaves the view
            // without a listener.
            this.interaction = this@V3ImageTextViewRendererType30.interaction
        }.let { DataBindableViewHolder(it, it) }
    }
}
