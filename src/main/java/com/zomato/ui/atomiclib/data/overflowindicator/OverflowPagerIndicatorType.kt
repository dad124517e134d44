/*
 * Integer codes choosing the indicator style: dots, dashes, long dashes, a scrollable bar or an
 * animated dot-dash.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

@Retention(AnnotationRetention.SOURCE)
annotation class OverflowPagerIndicatorType {
    companion object {
        const val INDICATOR_TYPE_DOTS = 0
        const val INDICATOR_TYPE_DASH = 1
        const val INDICATOR_TYPE_DASH_LONG = 2
        const val INDICATOR_TYPE_SCROLLABLE_BAR = 3
        const val INDICATOR_TYPE_ANIMATED_DOT_DASH = 4
    }
}
