/*
 * Supplies recycler view holders for ZIconTextSnippetType1Data items: each holder wraps a new
 * ZIconTextSnippetType1 built from the parent's context, and that one view fills both constructor
 * slots as display view and data binder.
 */
package com.zomato.ui.lib.organisms.snippets.icontext

import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.DataBindableViewRenderer
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewWidth

class IconTextViewRendererType1(@ViewWidth viewWidth: Int = 1) :
    DataBindableViewRenderer<ZIconTextSnippetType1Data>(ZIconTextSnippetType1Data::class.java, viewWidth) {
    override fun createViewHolder(parent: ViewGroup): DataBindableViewHolder<ZIconTextSnippetType1Data> {
        val view = ZIconTextSnippetType1(parent.context)
        return DataBindableViewHolder(view, view)
    }
}
