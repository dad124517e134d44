/*
 * Supplies footer rows to a list. Their view holders come entirely from the injected footer
 * provider, built with the parent's context.
 */
package com.zomato.ui.atomiclib.utils.rv.adapter.base

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer

class UniversalFooterViewRenderer(private val provider: UniversalAdapter.UniversalFooterProvider) : DataBindableViewRenderer<UniversalFooterViewRenderer.FooterData>(FooterData::class.java) {

    /**
     * A marker with no members of its own. Its class object is what this renderer passes to its
     * base class.
     */
    interface FooterData : UniversalRvData

    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<FooterData> {
        return provider.getFooterViewHolder(parent.context)
    }
}
