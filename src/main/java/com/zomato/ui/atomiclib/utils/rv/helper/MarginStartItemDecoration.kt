/*
 * Adds a left margin to the items in a grid's first row, but only while this decoration is the
 * first one registered on the RecyclerView.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MarginStartItemDecoration(
    var startMargin: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)

        val gridLayoutManager = parent.layoutManager as? GridLayoutManager
        val layoutParams = view.layoutParams as? GridLayoutManager.LayoutParams
        val spanSize = layoutParams?.spanSize ?: 1
        val layoutSections = gridLayoutManager?.spanCount?:1
        val startDecoration = parent.getItemDecorationAt(0)

        // Example: a spanCount of 3 with a spanSize of 1 gives positions 0 to 2 the margin, while
        // a spanSize of 3 limits it to position 0.
        val firstRowIndex = layoutSections/spanSize

        if (startDecoration == this && (position == 0 || position<firstRowIndex)) {
            outRect.left = startMargin
        }
    }
}
