package com.zomato.ui.atomiclib.utils

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Where a smooth scroll leaves its target item in the list: "start", "center" or "end".
 */
enum class ScrollAlignment(val alignment: String) {
    START("start"),
    CENTER("center"),
    END("end")
}

/**
 * Smoothly scrolls its target item to the [alignment] of the list, the centre by default.
 */
class CenterSmoothScroller(context: Context, private val alignment: String = ScrollAlignment.CENTER.alignment) :
    LinearSmoothScroller(context) {

    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
        when (alignment) {
            ScrollAlignment.START.alignment -> boxStart - viewStart
            ScrollAlignment.END.alignment -> boxEnd - viewEnd
            else -> (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)
        }
}
