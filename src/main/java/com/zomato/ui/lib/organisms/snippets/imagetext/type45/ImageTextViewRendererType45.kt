/*
 * Connects ImageTextSnippetDataType45 items in a recycler to the ZImageTextSnippetType45 view. The
 * renderer registers for that data class, and each holder it creates wraps a new view that is
 * given the renderer's single interaction.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.type45

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth
import com.zomato.ui.lib.organisms.snippets.imagetext.type45.ZImageTextSnippetType45.ImageTextSnippetType45Interaction

/**
 * viewWidth defaults to 1 and is passed unchanged to the base renderer, and every view this
 * renderer creates reports clicks to the same interaction.
 */
class ImageTextViewRendererType45(
    val interaction: ImageTextSnippetType45Interaction,
    @ViewWidth viewWidth: Int = 1
) : DataBindableViewRenderer<ImageTextSnippetDataType45>(ImageTextSnippetDataType45::class.java, viewWidth) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ImageTextSnippetDataType45> =
        ZImageTextSnippetType45(
            parent.context,
            interaction = interaction,
        ).let {
            // The snippet is both a LinearLayout and a DataBindable, so the one instance fills
            // both constructor arguments.
            DataBindableViewHolder(
                it,
                it
            )
        }
}
