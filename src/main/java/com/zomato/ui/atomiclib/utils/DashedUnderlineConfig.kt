package com.zomato.ui.atomiclib.utils

/**
 * How a dashed underline is drawn, all sizes in pixels: dashes of [dashWidth] with [gapWidth]
 * between them, [strokeWidth] thick, [offset] below the baseline.
 */
data class DashedUnderlineConfig(
    val color: Int,
    val dashWidth: Int,
    val gapWidth: Int,
    val strokeWidth: Int,
    val offset: Int
)
