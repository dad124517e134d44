/*
 * Contract for view holders that must react when the list recycles them.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer

import androidx.recyclerview.widget.RecyclerView

interface RecycleAwareItemViewHolder {
    fun onRecycled(viewHolder: RecyclerView.ViewHolder)
}
