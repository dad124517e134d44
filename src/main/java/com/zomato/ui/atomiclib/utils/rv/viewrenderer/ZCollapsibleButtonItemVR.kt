/*
 * Creates view holders for ZCollapsibleButtonRendererData from the collapsible button layout and
 * hands each one the optional action listener. Binding is inherited unchanged from
 * ViewRendererImpl.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zomato.ui.atomiclib.data.zbutton.ZCollapsibleButtonRendererData
import com.zomato.ui.atomiclib.utils.rv.ZCollapsibleButtonActionListener
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRendererImpl
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.viewholder.ZCollapsibleButtonItemViewHolder
import com.zomato.ui.snippet.commons.R

class ZCollapsibleButtonItemVR(val zButtonActionListener: ZCollapsibleButtonActionListener? = null) :
    ViewRendererImpl<ZCollapsibleButtonRendererData, ZCollapsibleButtonItemViewHolder>(
        ZCollapsibleButtonRendererData::class.java
    ) {

    /**
     * The layout is inflated with attachToRoot false, so the parent list attaches the view itself.
     * The listener passed on may be null.
     */
    override fun createViewHolder(parent: ViewGroup): ZCollapsibleButtonItemViewHolder {
        return ZCollapsibleButtonItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_collapsible_button, parent, false),
            zButtonActionListener
        )
    }
}
