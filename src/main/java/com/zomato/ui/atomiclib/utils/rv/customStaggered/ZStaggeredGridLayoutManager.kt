package com.zomato.ui.atomiclib.utils.rv.customStaggered

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The kit's grid for lists that mix rows of different widths: an item takes all spanCount spans
 * (full span), the span share its lookup gives a staggered item, or spanCount / its section count.
 * Rows are laid out one under the other, each as tall as its tallest item.
 */
open class ZStaggeredGridLayoutManager(spanCount: Int, orientation: Int) :
    GridLayoutManager(null as Context?, spanCount, orientation, false) {

    /** Says, for each adapter position, how wide its item is. */
    interface LookupFunction {
        fun isStaggeredView(position: Int): Boolean
        fun isFullSpanView(position: Int): Boolean
        fun getSectionCountForUnStaggeredView(position: Int): Int
        fun getSpanCountForStaggeredView(position: Int): Int
        fun isFirstNonStaggeredViewInCollection(position: Int): Boolean
        fun getNextSpanIndexForNonStaggeredView(position: Int): Int
    }

    /** The span sizes that [lookupFunction] gives. */
    inner class FullSpanLookup(val lookupFunction: LookupFunction) : SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val full = spanCount
            val size = when {
                lookupFunction.isFullSpanView(position) -> full
                lookupFunction.isStaggeredView(position) -> lookupFunction.getSpanCountForStaggeredView(position)
                else -> full / lookupFunction.getSectionCountForUnStaggeredView(position).coerceAtLeast(1)
            }
            return size.coerceIn(1, full)
        }
    }

    var fullSpanLookup: FullSpanLookup? = null
        set(value) {
            field = value
            spanSizeLookup = value ?: DefaultSpanSizeLookup()
        }

    open class LayoutParams : GridLayoutManager.LayoutParams {
        constructor(width: Int, height: Int) : super(width, height)
        constructor(c: Context, attrs: AttributeSet) : super(c, attrs)
        constructor(source: ViewGroup.LayoutParams) : super(source)
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        if (orientation == RecyclerView.HORIZONTAL) {
            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    override fun generateLayoutParams(c: Context, attrs: AttributeSet): RecyclerView.LayoutParams = LayoutParams(c, attrs)

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams = LayoutParams(lp)

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean = lp is LayoutParams

    /** How many spans the laid-out [view] takes. */
    fun getCountOfSpansOccupiedByView(view: View): Int = (view.layoutParams as? GridLayoutManager.LayoutParams)?.spanSize ?: 1

    private fun positionsPerSpan(into: IntArray?, position: Int): IntArray =
        (into?.takeIf { it.size >= spanCount } ?: IntArray(spanCount)).also { it.fill(position) }

    fun findFirstVisibleItemPositions(into: IntArray?): IntArray = positionsPerSpan(into, findFirstVisibleItemPosition())

    fun findFirstCompletelyVisibleItemPositions(into: IntArray?): IntArray = positionsPerSpan(into, findFirstCompletelyVisibleItemPosition())

    fun findLastVisibleItemPositions(into: IntArray?): IntArray = positionsPerSpan(into, findLastVisibleItemPosition())

    fun findLastCompletelyVisibleItemPositions(into: IntArray?): IntArray = positionsPerSpan(into, findLastCompletelyVisibleItemPosition())
}
