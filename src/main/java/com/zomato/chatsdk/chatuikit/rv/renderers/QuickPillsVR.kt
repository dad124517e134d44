/*
 * Shows quick pill items by building a QuickPill view in code instead of inflating a layout, and
 * gives every view it creates the required interaction. Binding is left to
 * DataBindableViewRenderer, since this renderer overrides only view creation.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.ViewGroup
import com.zomato.chatsdk.chatuikit.data.QuickPillsItemData
import com.zomato.chatsdk.chatuikit.snippets.QuickPill
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class QuickPillsVR(
    private val interaction: QuickPill.QuickPillsInteraction
) : DataBindableViewRenderer<QuickPillsItemData>(QuickPillsItemData::class.java) {
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<QuickPillsItemData> {
        val view = QuickPill(
            ctx = parent.context,
            interaction = interaction
        )
        return DataBindableViewHolder(view, view)
    }
}
