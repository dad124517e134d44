/*
 * Renders EmptySnippetData as a blank inflated layout whose height comes from the item, giving a
 * spacer row of set size.
 */
package com.zomato.chatsdk.chatuikit.rv.renderers

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.EmptySnippetData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.BaseViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer

class EmptySnippetVR: ViewRenderer<EmptySnippetData, BaseViewHolder> (EmptySnippetData::class.java) {

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        // Inflate the layout for viewHolder and return
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty_space, parent, false)
        return BaseViewHolder(view)
    }

    /**
     * The height is written only into layout params the view already has; if they are null, the
     * item height is skipped. The value is in pixels, and negative values take the meaning of the
     * LayoutParams size constants.
     */
    override fun bindView(item: EmptySnippetData, holder: BaseViewHolder?) {
        super.bindView(item, holder)
        holder?.apply {
            itemView.layoutParams?.apply {
                height = item.height
            }
        }
    }
}
