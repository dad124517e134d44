/*
 * Builds ZV2ImageTextSnippetType37 views for V2ImageTextSnippetDataType37 items, giving each view
 * the renderer's interaction and sizing it from the type-37 dimen and viewWidth. rebindView is not
 * overridden, so binding and payloads go entirely through the base renderer.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.applyParamsForNumberOfItems
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type37.V2ImageTextSnippetDataType37
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type37.V2ImageTextSnippetType37Interaction
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type37.ZV2ImageTextSnippetType37
import com.zomato.ui.snippet.commons.R

/**
 * viewWidth defaults to 1 and is read again in createViewHolder for sizing.
 */
class V2ImageTextViewRendererType37(
    val interaction: V2ImageTextSnippetType37Interaction? = null,
    @ViewWidth viewWidth: Int = 1
) : DataBindableViewRenderer<V2ImageTextSnippetDataType37>(
    V2ImageTextSnippetDataType37::class.java, viewWidth
) {
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<V2ImageTextSnippetDataType37> {
        val v2ImageTextSnippetType37 = ZV2ImageTextSnippetType37(context = parent.context, interaction = interaction)
        v2ImageTextSnippetType37.applyParamsForNumberOfItems(R.dimen.items_per_screen_image_text_v2_type_37, viewWidth)
        // The snippet is both the holder's item view and the object the holder binds data into.
        return DataBindableViewHolder(v2ImageTextSnippetType37, v2ImageTextSnippetType37)
    }
}
