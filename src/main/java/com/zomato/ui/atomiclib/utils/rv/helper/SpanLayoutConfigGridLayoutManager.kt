package com.zomato.ui.atomiclib.utils.rv.helper

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid where each item takes spanCount / layoutSectionCount spans of its row, from its span
 * layout config; an item without one, or a grid without items to ask, takes the whole row.
 */
open class SpanLayoutConfigGridLayoutManager(
    context: Context,
    spanCount: Int = DEFAULT_SPAN_COUNT,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
    val dataProvider: DataProvider?
) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    /** A vertical grid of [spanCount] spans whose items come from [itemProvider], if any. */
    constructor(context: Context, spanCount: Int, itemProvider: DataProvider?) :
        this(context, spanCount, RecyclerView.VERTICAL, false, itemProvider)

    interface DataProvider {
        fun getItemAtPosition(position: Int): Any?
    }

    init {
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = getItemSpanSize(position)
        }
    }

    fun getItemSpanSize(position: Int): Int {
        val full = spanCount
        val sections = when (val item = dataProvider?.getItemAtPosition(position)) {
            is SpanLayoutConfigProvider -> item.spanLayoutConfig?.layoutSectionCount
            is ReadOnlySpanLayoutConfigProvider -> item.getSpanLayoutConfig()?.layoutSectionCount
            else -> null
        }
        return sections?.takeIf { it > 0 }?.let { (full / it).coerceAtLeast(1) } ?: full
    }

    companion object {
        const val DEFAULT_SPAN_COUNT = 12
    }
}
