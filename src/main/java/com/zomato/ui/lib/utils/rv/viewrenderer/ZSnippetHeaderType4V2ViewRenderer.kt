package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import android.widget.FrameLayout
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth
import com.zomato.ui.lib.organisms.snippets.headers.ZSnippetHeaderType4V2
import com.zomato.ui.lib.utils.rv.data.SnippetHeaderType4DataV2
import com.zomato.ui.snippet.commons.R

/**
 * Generic View Renderer for a ZSnippetHeaderType4V2
 */
class ZSnippetHeaderType4V2ViewRenderer(
    @ViewWidth viewWidth: Int = 1,
    val interaction: ZSnippetHeaderType4V2.ZSnippetHeaderType4V2Interaction? = null
) : DataBindableViewRenderer<SnippetHeaderType4DataV2>(
    SnippetHeaderType4DataV2::class.java, viewWidth
) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<SnippetHeaderType4DataV2> {
        val snippetHeaderType4 = ZSnippetHeaderType4V2(parent.context, interaction = interaction)
        // Keeps the header at least size_20 tall even when its content measures smaller.
        snippetHeaderType4.minimumHeight = parent.context.getDimensionPixelOffset(R.dimen.size_20)

        // MATCH WIDTH to make sure the header occupies the whole width it is given. HEIGHT is wrap content so that the header is given no more than the height it wants
        snippetHeaderType4.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Besides the constructor argument, the interaction is assigned again inside the inflate
        // callback. Dropping either assignment leaves the other as the only one.
        snippetHeaderType4.inflate {
            snippetHeaderType4.interaction = interaction
        }
        // The header is both item view and bind target.
        return DataBindableViewHolder(snippetHeaderType4, snippetHeaderType4)
    }
}
