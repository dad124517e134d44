/*
 * Limits Ints marked with CustomPagerIndicatorType to INDICATOR_TYPE_NONE or INDICATOR_TYPE_PLAY.
 * With SOURCE retention, only lint checks this, and the annotation is absent at runtime.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
@IntDef(
    CustomPagerIndicatorType.INDICATOR_TYPE_NONE,
    CustomPagerIndicatorType.INDICATOR_TYPE_PLAY)
annotation class CustomPagerIndicatorType {

    companion object {
        const val INDICATOR_TYPE_NONE = 0
        const val INDICATOR_TYPE_PLAY = 1
    }
}
