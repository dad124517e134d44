/*
 * Derives an item's grid span by dividing the full span by its config's section count.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

interface ReadOnlySpanLayoutConfigProvider {

    fun getItemSpan(fullSpan: Int): Int {
        // A null or zero count returns fullSpan; a fullSpan of 12 with 3 sections gives 4.
        val sections = getSpanLayoutConfig()?.layoutSectionCount?.takeIf { it != 0 } ?: return fullSpan
        return fullSpan / sections
    }

    fun getSpanLayoutConfig(): ReadOnlySpanLayoutConfig?
}
