/*
 * A RecyclerView flexbox layout manager that caps its flex lines at maxRows, trimming the lines
 * the base class computes, and converts foreign layout params into its own type.
 */
package com.zomato.ui.atomiclib.utils

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager

class FlexboxRVLayoutManager : FlexboxLayoutManager {

    /**
     * Zero leaves no lines.
     */
    var maxRows: Int = 3

    constructor(context: Context) : super(context)
    constructor(context: Context, flexDirection: Int) : super(context, flexDirection)
    constructor(context: Context, flexDirection: Int, flexWrap: Int) : super(
        context,
        flexDirection,
        flexWrap
    )

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Wraps params from another layout in this manager's LayoutParams so child views carry flexbox
     * attributes.
     */
    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return LayoutParams(lp)
    }

    // Drops every flex line beyond maxRows
    override fun getFlexLinesInternal(): MutableList<FlexLine> {
        val lines = super.getFlexLinesInternal()
        val totalLines = lines.size
        // Clearing the subList view removes those entries from the returned list; 4 lines with
        // maxRows 3 keep only the first three.
        if (totalLines > maxRows) lines.subList(maxRows, totalLines).clear()
        return lines
    }
}
