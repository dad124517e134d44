/*
 * Picks a fling's target from the first visible item: a positive velocity along the scrolling axis
 * targets the next position, zero or negative keeps the first, and StartSnapHelper aligns it to
 * the start.
 */
package com.zomato.ui.atomiclib.utils.rv

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps like StartSnapHelper, but a fling moves at most one item on.
 */
class ItemSnapHelper : StartSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val linear = layoutManager as? LinearLayoutManager ?: return RecyclerView.NO_POSITION
        val current = linear.findFirstVisibleItemPosition()
        if (current == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION
        val velocity = if (layoutManager.canScrollHorizontally()) velocityX else velocityY
        val target = if (velocity > 0) current + 1 else current
        // Keeps the target inside the list; e.g. first visible 9 of 10 with a positive velocity
        // gives 10, clamped back to 9.
        return target.coerceIn(0, linear.itemCount - 1)
    }
}
