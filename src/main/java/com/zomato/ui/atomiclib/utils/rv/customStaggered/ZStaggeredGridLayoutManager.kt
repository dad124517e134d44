/*
 * Builds a cache of placements, one per adapter position in order, each holding its spans and its
 * top and bottom in content coordinates. place derives them from the running bottom of each column
 * and, for row items, the current row's top and used spans. onLayoutChildren and
 * scrollVerticallyBy grow the cache through placeUntil only as far as the window needs, then fill
 * attaches the items overlapping the window at scrollOffset and recycles the rest. Adapter changes
 * and a new lookup clear the cache, so the next layout places again from position 0.
 */
package com.zomato.ui.atomiclib.utils.rv.customStaggered

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * The kit's grid for lists that mix widths and heights, in spanCount columns. What each item
 * takes comes from its lookup: a full span item starts below every column and takes the whole
 * width; a staggered item takes its share of spans where the columns are shortest, so items of
 * different heights pack under one another; any other item takes spanCount / its section count
 * spans in rows, a new row starting below every column. Without a lookup every item is full span.
 * Items are placed once, in order, as the list scrolls down to them, and placed again when the
 * data changes. The list runs top to bottom; [orientation] is kept for the spacing decorations.
 */
open class ZStaggeredGridLayoutManager(val spanCount: Int, val orientation: Int) : RecyclerView.LayoutManager(),
    RecyclerView.SmoothScroller.ScrollVectorProvider {

    /** Says, for each adapter position, how wide its item is. */
    interface LookupFunction {
        fun isStaggeredView(position: Int): Boolean
        fun isFullSpanView(position: Int): Boolean
        fun getSectionCountForUnStaggeredView(position: Int): Int
        fun getSpanCountForStaggeredView(position: Int): Int
        /**
         * When true, place starts a new row for this non-staggered item even if the current row
         * has room.
         */
        fun isFirstNonStaggeredViewInCollection(position: Int): Boolean
        /**
         * The span a non-staggered item asks to start at; place drops a value outside 0..spanCount
         * - size, and one before the spans the row already uses starts a new row.
         */
        fun getNextSpanIndexForNonStaggeredView(position: Int): Int
    }

    /** The spans each item takes, from [lookupFunction]. */
    inner class FullSpanLookup(val lookupFunction: LookupFunction) {
        /**
         * Full span wins over staggered; e.g. with 12 spans a section count of 5 gives 12 / 5 = 2
         * spans, and a staggered count of 0 or 20 is clamped to 1 or 12.
         */
        fun getSpanSize(position: Int): Int = when {
            lookupFunction.isFullSpanView(position) -> spanCount
            lookupFunction.isStaggeredView(position) -> lookupFunction.getSpanCountForStaggeredView(position)
            else -> spanCount / lookupFunction.getSectionCountForUnStaggeredView(position).coerceAtLeast(1)
        }.coerceIn(1, spanCount)
    }

    /**
     * Setting a lookup clears every placement, since placed items may now take other spans, and
     * asks for a new layout.
     */
    var fullSpanLookup: FullSpanLookup? = null
        set(value) {
            field = value
            invalidatePlacements()
            requestLayout()
        }

    open class LayoutParams : RecyclerView.LayoutParams {
        /** The first span the item takes, and how many. */
        var spanIndex: Int = 0
        var spanSize: Int = 1

        constructor(width: Int, height: Int) : super(width, height)
        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)
        constructor(source: ViewGroup.LayoutParams) : super(source)
    }

    /**
     * top and bottom count from the top of the first item, without padding or scroll, and bottom
     * includes the item's decorations and vertical margins.
     */
    private class Placement(val spanIndex: Int, val spanSize: Int, val top: Int, val bottom: Int)

    /**
     * The index is the adapter position: place only appends in order, so placements.size is the
     * next position to place.
     */
    private val placements = ArrayList<Placement>()
    /**
     * The deepest bottom so far in each column, in content coordinates.
     */
    private var columnBottoms = IntArray(spanCount)
    /**
     * Spans the current non-staggered row already uses; starting at spanCount makes the first such
     * item open a new row.
     */
    private var rowSpan = spanCount
    private var rowTop = 0
    private var scrollOffset = 0
    private var pendingScrollPosition = RecyclerView.NO_POSITION

    /**
     * scrollOffset and pendingScrollPosition are kept, so after a data change the window stays at
     * the same content offset until onLayoutChildren clamps it.
     */
    private fun invalidatePlacements() {
        placements.clear()
        columnBottoms = IntArray(spanCount)
        rowSpan = spanCount
        rowTop = 0
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams = LayoutParams(c, attrs)

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams = LayoutParams(lp)

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean = lp is LayoutParams

    override fun canScrollVertically(): Boolean = true

    override fun isAutoMeasureEnabled(): Boolean = true

    /**
     * Integer division drops the remainder; e.g. width 1002 with 12 px padding on each side and 4
     * spans gives 244 px per span and 2 px unused.
     */
    private val spanWidth: Int get() = (width - paddingLeft - paddingRight) / spanCount

    /** How many spans the laid-out [view] takes. */
    fun getCountOfSpansOccupiedByView(view: View): Int = (view.layoutParams as? LayoutParams)?.spanSize ?: 1

    private fun spanSizeOf(position: Int): Int = fullSpanLookup?.getSpanSize(position) ?: spanCount

    /** Places the item at [position], the next one in order, measuring it to know its height. */
    private fun place(recycler: RecyclerView.Recycler, position: Int) {
        val size = spanSizeOf(position)
        val lookup = fullSpanLookup?.lookupFunction
        // A staggered item as wide as the grid is placed like a full span item.
        val staggered = lookup?.isStaggeredView(position) == true && size < spanCount
        val start: Int
        val top: Int
        when {
            // e.g. column bottoms [300, 500, 400] put a full span item at top 500.
            size >= spanCount -> { start = 0; top = columnBottoms.max() }
            staggered -> {
                // the run of columns whose tallest bottom is lowest
                start = (0..spanCount - size).minByOrNull { s -> (s until s + size).maxOf { columnBottoms[it] } } ?: 0
                // e.g. bottoms [300, 500, 100, 200] and size 2: runs starting at 0, 1, 2 reach
                // 500, 500, 200, so start is 2 and top 200; a tie goes to the leftmost run.
                top = (start until start + size).maxOf { columnBottoms[it] }
            }
            else -> {
                val first = lookup?.isFirstNonStaggeredViewInCollection(position) ?: true
                val next = lookup?.getNextSpanIndexForNonStaggeredView(position)?.takeIf { it in 0..spanCount - size }
                // e.g. 12 spans with 8 used and size 6 overflow to 14, so a new row opens at the
                // deepest column bottom; a requested start of 4 while 8 are used also opens one.
                val newRow = first || rowSpan + size > spanCount || (next != null && next < rowSpan)
                if (newRow) {
                    rowTop = columnBottoms.max()
                    rowSpan = 0
                }
                start = next?.takeIf { it >= rowSpan } ?: rowSpan
                rowSpan = start + size
                top = rowTop
            }
        }
        // The view is fetched only to measure its height and then recycled; fill binds and lays it
        // out again when the window reaches it.
        val view = recycler.getViewForPosition(position)
        (view.layoutParams as LayoutParams).also { it.spanIndex = start; it.spanSize = size }
        val height = measure(view, size)
        recycler.recycleView(view)
        val bottom = top + height
        // maxOf keeps the tallest item of a row as its columns' bottom, so the next row opens
        // below it.
        for (column in start until start + size) columnBottoms[column] = maxOf(columnBottoms[column], bottom)
        placements.add(Placement(start, size, top, bottom))
    }

    private fun measure(view: View, size: Int): Int {
        val lp = view.layoutParams as LayoutParams
        val widthSpec = View.MeasureSpec.makeMeasureSpec(spanWidth * size - lp.leftMargin - lp.rightMargin, View.MeasureSpec.EXACTLY)
        // With canScroll true a wrap content height is measured without a bound, so the item takes
        // its natural height.
        val heightSpec = getChildMeasureSpec(height, heightMode, paddingTop + paddingBottom + lp.topMargin + lp.bottomMargin, lp.height, true)
        val decor = Rect()
        calculateItemDecorationsForChild(view, decor)
        view.measure(
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthSpec) - decor.left - decor.right, View.MeasureSpec.EXACTLY),
            heightSpec
        )
        return getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin
    }

    /** Places items in order until one ends below [limit] or the list ends. */
    private fun placeUntil(recycler: RecyclerView.Recycler, state: RecyclerView.State, limit: Int) {
        // Runs while the shortest column ends above limit, and places at least one item when the
        // cache is empty and items exist; e.g. bottoms [900, 400] with limit 800 go on, since
        // column 1 ends at 400.
        while (placements.size < state.itemCount && (placements.isEmpty() || columnBottoms.min() < limit)) {
            place(recycler, placements.size)
        }
    }

    private fun contentHeight(): Int = columnBottoms.maxOrNull() ?: 0

    /**
     * Any change clears every placement, not just the changed range, because each later placement
     * depends on the column bottoms left by earlier ones.
     */
    override fun onItemsChanged(recyclerView: RecyclerView) = invalidatePlacements()
    override fun onItemsAdded(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) = invalidatePlacements()
    override fun onItemsRemoved(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) = invalidatePlacements()
    override fun onItemsMoved(recyclerView: RecyclerView, from: Int, to: Int, itemCount: Int) = invalidatePlacements()
    override fun onItemsUpdated(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) = invalidatePlacements()

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            invalidatePlacements()
            scrollOffset = 0
            return
        }
        if (placements.size > state.itemCount) invalidatePlacements()
        detachAndScrapAttachedViews(recycler)
        // Places items up to the requested one so its top is known, then moves the window to it.
        if (pendingScrollPosition in 0 until state.itemCount) {
            while (placements.size <= pendingScrollPosition) place(recycler, placements.size)
            scrollOffset = placements[pendingScrollPosition].top
        }
        pendingScrollPosition = RecyclerView.NO_POSITION
        placeUntil(recycler, state, scrollOffset + height)
        // e.g. content of 3000 px with 800 visible allows offsets 0 to 2200; content shorter than
        // the window pins the offset to 0.
        scrollOffset = scrollOffset.coerceIn(0, maxOf(0, contentHeight() - visibleHeight()))
        fill(recycler, state)
    }

    private fun visibleHeight() = height - paddingTop - paddingBottom

    /** Lays out the placed items that the visible window shows and recycles the rest. */
    private fun fill(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        placeUntil(recycler, state, scrollOffset + visibleHeight())
        val windowTop = scrollOffset
        val windowBottom = scrollOffset + visibleHeight()
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i) ?: continue
            val p = placements.getOrNull(getPosition(child))
            if (p == null || p.bottom <= windowTop || p.top >= windowBottom) removeAndRecycleView(child, recycler)
        }
        val attached = (0 until childCount).mapNotNull { getChildAt(it)?.let(::getPosition) }.toSet()
        placements.forEachIndexed { position, p ->
            if (position >= state.itemCount || p.bottom <= windowTop || p.top >= windowBottom || position in attached) return@forEachIndexed
            val view = recycler.getViewForPosition(position)
            addView(view)
            val lp = view.layoutParams as LayoutParams
            lp.spanIndex = p.spanIndex
            lp.spanSize = p.spanSize
            measure(view, p.spanSize)
            val left = paddingLeft + p.spanIndex * spanWidth + lp.leftMargin
            // Content coordinates become child coordinates by adding top padding and subtracting
            // scrollOffset; e.g. top 1200 at offset 1000 with 16 px padding lays out at 216 plus
            // the top margin.
            val top = paddingTop + p.top - scrollOffset + lp.topMargin
            layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view))
        }
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || dy == 0) return 0
        // Scrolling down first places items reaching dy past the window, so contentHeight covers
        // the move.
        if (dy > 0) placeUntil(recycler, state, scrollOffset + visibleHeight() + dy)
        val max = maxOf(0, contentHeight() - visibleHeight())
        // e.g. offset 2100, max 2200 and dy 300 consume only 100.
        val consumed = (scrollOffset + dy).coerceIn(0, max) - scrollOffset
        scrollOffset += consumed
        offsetChildrenVertical(-consumed)
        fill(recycler, state)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        val p = placements.getOrNull(position)
        scrollOffset = p?.top ?: scrollOffset
        pendingScrollPosition = position
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        startSmoothScroll(androidx.recyclerview.widget.LinearSmoothScroller(recyclerView.context).apply { targetPosition = position })
    }

    /** Items before the first one shown lie above, the rest below. */
    override fun computeScrollVectorForPosition(targetPosition: Int): android.graphics.PointF? {
        val first = getChildAt(0)?.let(::getPosition) ?: return null
        return android.graphics.PointF(0f, if (targetPosition < first) -1f else 1f)
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int = scrollOffset

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int = contentHeight()

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int = visibleHeight()

    private fun positionsPerSpan(into: IntArray?, completely: Boolean, first: Boolean): IntArray {
        val result = into?.takeIf { it.size >= spanCount } ?: IntArray(spanCount)
        result.fill(RecyclerView.NO_POSITION)
        val windowTop = scrollOffset
        val windowBottom = scrollOffset + visibleHeight()
        for (i in 0 until childCount) {
            val position = getChildAt(i)?.let(::getPosition) ?: continue
            val p = placements.getOrNull(position) ?: continue
            val shown = if (completely) p.top >= windowTop && p.bottom <= windowBottom else p.bottom > windowTop && p.top < windowBottom
            if (!shown) continue
            for (span in p.spanIndex until p.spanIndex + p.spanSize) {
                val current = result[span]
                if (current == RecyclerView.NO_POSITION || (first && position < current) || (!first && position > current)) result[span] = position
            }
        }
        return result
    }

    /** For each span, the first item shown in it (NO_POSITION for none). */
    fun findFirstVisibleItemPositions(into: IntArray?): IntArray = positionsPerSpan(into, completely = false, first = true)

    fun findFirstCompletelyVisibleItemPositions(into: IntArray?): IntArray = positionsPerSpan(into, completely = true, first = true)

    fun findLastVisibleItemPositions(into: IntArray?): IntArray = positionsPerSpan(into, completely = false, first = false)

    fun findLastCompletelyVisibleItemPositions(into: IntArray?): IntArray = positionsPerSpan(into, completely = true, first = false)
}
