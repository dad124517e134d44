/*
 * Turns ZSeparatorWithTextData items into ZSeparatorWithText views for a list; the class token
 * given to the base class names the data type this renderer handles.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithText
import com.zomato.ui.lib.organisms.separator.textseparator.ZSeparatorWithTextData

/** Renders ZSeparatorWithTextData as a ZSeparatorWithText row. */
class ZSeparatorWithTextVR :
    DataBindableViewRenderer<ZSeparatorWithTextData>(ZSeparatorWithTextData::class.java) {
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ZSeparatorWithTextData> {
        // Each holder gets a new view built from the parent's context, so it inherits the parent's
        // theme.
        val view = ZSeparatorWithText(parent.context)
        // The one view is passed in both positions of the holder.
        return DataBindableViewHolder(view, view)
    }
}
