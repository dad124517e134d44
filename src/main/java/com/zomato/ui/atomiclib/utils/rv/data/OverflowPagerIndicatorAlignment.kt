/*
 * Integer codes for where an overflow pager indicator sits; PagingConfig.getIndicatorAlignment
 * produces them.
 */
package com.zomato.ui.atomiclib.utils.rv.data

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * With source retention, this annotation is absent at run time and cannot be read by reflection.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class OverflowPagerIndicatorAlignment {
    companion object {
        const val INDICATOR_ALIGNMENT_TOP: Int = 0
        const val INDICATOR_ALIGNMENT_BOTTOM: Int = 1
        const val INDICATOR_ALIGNMENT_CENTER: Int = 2
    }
}
