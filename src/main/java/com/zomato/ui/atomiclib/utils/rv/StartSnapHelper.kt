/*
 * findSnapView picks the first visible item, or the one after it when less than half of it still
 * shows. calculateDistanceToFinalSnap gives the scroll that brings that item's decorated start to
 * the padded start edge, on the horizontal axis if the layout manager scrolls that way, else the
 * vertical.
 */
package com.zomato.ui.atomiclib.utils.rv

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps the item nearest the list's start to its start edge.
 */
open class StartSnapHelper : LinearSnapHelper() {

    private fun helperFor(layoutManager: RecyclerView.LayoutManager): OrientationHelper =
        if (layoutManager.canScrollHorizontally()) OrientationHelper.createHorizontalHelper(layoutManager)
        else OrientationHelper.createVerticalHelper(layoutManager)

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        // Positive when the item starts after the edge; e.g. a start of 40 with padding 16 scrolls
        // 24.
        val distance = helperFor(layoutManager).let { it.getDecoratedStart(targetView) - it.startAfterPadding }
        return if (layoutManager.canScrollHorizontally()) intArrayOf(distance, 0) else intArrayOf(0, distance)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val linear = layoutManager as? LinearLayoutManager ?: return super.findSnapView(layoutManager)
        val first = linear.findFirstVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return null
        // At the end of the list the last item stays where it is.
        if (linear.findLastCompletelyVisibleItemPosition() == linear.itemCount - 1) return null
        val view = linear.findViewByPosition(first) ?: return null
        val helper = helperFor(layoutManager)
        val visible = helper.getDecoratedEnd(view) - helper.startAfterPadding
        // e.g. a 200 px item with 120 px past the edge snaps to itself, and with 80 px to the next
        // one, which is null if that item is not laid out.
        return if (visible >= helper.getDecoratedMeasurement(view) / 2) view else linear.findViewByPosition(first + 1)
    }
}
