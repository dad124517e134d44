/*
 * Renders EmptySnippetData as a blank spacer row. createViewHolder inflates the empty-space
 * layout. bindView then paints the empty_root container with the item's background colour and
 * corner radius, and sets the row height from the item.
 */
package com.zomato.ui.lib.utils.rv.viewrenderer

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.BaseViewHolder
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import com.zomato.ui.atomiclib.utils.setPartiallyRoundedRectangleBackgroundDrawableFromCornerRadiusData
import com.zomato.ui.lib.organisms.snippets.crystal.data.EmptySnippetData
import com.zomato.ui.snippet.commons.R

class EmptySnippetVR : ViewRenderer<EmptySnippetData, BaseViewHolder>(EmptySnippetData::class.java) {

    private var root: ViewGroup? = null

    override fun bindView(item: EmptySnippetData, holder: BaseViewHolder?) {
        super.bindView(item, holder)
        holder?.itemView?.context?.let { ctx ->
            val emptyRoot = holder.itemView?.findViewById<ViewGroup>(R.id.empty_root)
            emptyRoot?.let {
                val color = getColorFromData(ctx, item.snippetBgColor)
                setPartiallyRoundedRectangleBackgroundDrawableFromCornerRadiusData(
                    it,
                    color ?: ctx.resources.getColor(R.color.color_transparent),
                    item.cornerRadius
                )
            }
            val itemHeight = item.height
            // A height in dp takes priority over heightInPx. If both are null, the row is set to 0
            // px and collapses. If the item view has no layout params, the height is left
            // unchanged.
            if (itemHeight != null) {
                val height = dpToPX(itemHeight)
                holder.itemView?.layoutParams?.height = height
            } else {
                holder.itemView?.layoutParams?.height = item.heightInPx ?: 0
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty_space, parent, false)
        root = view.findViewById(R.id.empty_root)
        return BaseViewHolder(view)
    }
}
