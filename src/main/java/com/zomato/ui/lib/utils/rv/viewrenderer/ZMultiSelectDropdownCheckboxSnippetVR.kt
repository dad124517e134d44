/*
 * Creates one ZMultiSelectDropdownCheckboxSnippet per ZMultiSelectDropdownCheckboxSnippetData
 * holder, handing it the interaction given at construction. The renderer passes only the data
 * class to its base, with no viewWidth, and applies no layout sizing or payload handling of its
 * own.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZMultiSelectDropdownCheckboxSnippet
import com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown.ZMultiSelectDropdownCheckboxSnippetData

/**
 * Generic View Renderer for CheckboxSnippet
 */
class ZMultiSelectDropdownCheckboxSnippetVR(
    val interaction: ZMultiSelectDropdownCheckboxSnippet.ZMultiSelectDropdownCheckboxSnippetInteraction?
) : DataBindableViewRenderer<ZMultiSelectDropdownCheckboxSnippetData>(
    ZMultiSelectDropdownCheckboxSnippetData::class.java
) {

    override fun createViewHolder(
        parent: ViewGroup
    ): DataBindableViewHolder<ZMultiSelectDropdownCheckboxSnippetData> {
        val view = ZMultiSelectDropdownCheckboxSnippet(parent.context, interaction = interaction)
        // The same view is both the holder's item view and the target that receives bound data.
        return DataBindableViewHolder(view, view)
    }
}
