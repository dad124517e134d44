/*
 * Creates one ZCheckboxSnippet per ZCheckboxSnippetData holder and wires in the interaction, which
 * callers must pass even if it is null. No viewWidth reaches the base class and no sizing is
 * applied here.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZCheckboxSnippet
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZCheckboxSnippetData

/**
 * Generic View Renderer for CheckboxSnippet
 */
class ZCheckboxSnippetVR(
    val interaction: ZCheckboxSnippet.ZChecboxSnippetInteraction?
) : DataBindableViewRenderer<ZCheckboxSnippetData>(ZCheckboxSnippetData::class.java) {

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ZCheckboxSnippetData> {

        val view = ZCheckboxSnippet(parent.context, interaction = interaction)
        // A single view serves as both the item view and the bind target.
        return DataBindableViewHolder(view, view)
    }
}
