/*
 * Adds a right margin to the items in a grid's last row, or to the last item. Rows are worked out
 * from the adapter's item count and the span layout. The margin only applies while this decoration
 * sits at index 1 in the RecyclerView's decoration list.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import kotlin.math.max

class MarginEndItemDecoration(
    var rightMargin: Int,
    val adapter: UniversalAdapter?
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        if (adapter == null) {
            return
        }

        val position = parent.getChildAdapterPosition(view)
        // Compared with this below, so adding the decoration at any other index disables the
        // margin.
        val endDecoration = if (parent.itemDecorationCount > 1) parent.getItemDecorationAt(1) else null

        val gridLayoutManager = parent.layoutManager as? GridLayoutManager
        val layoutParams = view.layoutParams as? GridLayoutManager.LayoutParams
        val spanSize = layoutParams?.spanSize ?: 1
        // Example: a spanCount of 4 with a spanSize of 2 gives 2 items per row. 5 items leave 1 in
        // the last row (position 4 and up); 6 items leave 0, so the whole last row of 2 (position
        // 4 and up) is used.
        val layoutSections = (gridLayoutManager?.spanCount?:1) / spanSize
        val itemsInLastRow = adapter.itemCount % layoutSections
        var lastRowItems = if (itemsInLastRow != 0) itemsInLastRow else layoutSections

        val isInLastRows = position >= max(0, adapter.itemCount - lastRowItems)

        if (endDecoration == this && (position == adapter.itemCount - 1 || isInLastRows)) {
            outRect.right = rightMargin
        }
    }
}
