/*
 * Creates rows for ImageTextSnippetDataType27 items. Each row is a new ZImageTextSnippetType27,
 * and all of them report to the renderer's single interaction object. Binding is left to
 * DataBindableViewRenderer and the holder.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth
import com.zomato.ui.lib.organisms.snippets.imagetext.type27.ImageTextSnippetDataType27
import com.zomato.ui.lib.organisms.snippets.imagetext.type27.ZImageTextSnippetType27

class ImageTextViewRendererType27(
    val interaction: ZImageTextSnippetType27.ImageTextSnippetType27Interaction,
    @ViewWidth viewWidth: Int = 1
) : DataBindableViewRenderer<ImageTextSnippetDataType27>(ImageTextSnippetDataType27::class.java, viewWidth) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ImageTextSnippetDataType27> {
        val context = parent.context
        val type = ZImageTextSnippetType27(ctx = context, interaction = interaction)
        // The snippet view is handed to the holder twice, once for each constructor argument.
        return DataBindableViewHolder(type, type)
    }
}
