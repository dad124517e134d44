/*
 * Caps a FlexboxLayout at maxRows flex lines by trimming the line list the base class computes.
 */
package com.zomato.ui.atomiclib.utils

import android.content.Context
import android.util.AttributeSet
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayout

class FlexboxLayoutWithMaxLines @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    /**
     * Zero leaves no lines.
     */
    var maxRows: Int = 3

    // Drops every flex line beyond maxRows
    override fun getFlexLinesInternal(): MutableList<FlexLine> {
        val lines = super.getFlexLinesInternal()
        val totalLines = lines.size
        if (totalLines > maxRows) lines.subList(maxRows, totalLines).clear()
        return lines
    }

}
