/*
 * Hooks with defaults: no animate-always preference (null) and zero spacing at every position.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

interface IndicatorConfigHelper {

    fun shouldAnimateAlways(): Boolean? {
        return null
    }

    fun getIndicatorBetweenSpacing(position: Int): Int {
        return 0
    }
}
