/*
 * Defines how a pager indicator draws each state and exposes its colours, spacing and sizes.
 * Implementations draw one shape per call at a centre shifted by a scroll amount, and supply a
 * state-to-size map. Members with defaults return null or false, or do nothing, so auto-scroll and
 * per-position spacing are opt-in.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

import android.graphics.Canvas

interface IndicatorProvider {
    fun drawShape(
        canvas: Canvas?,
        cx: Float,
        cy: Float,
        scrollAmount: Int,
        state: Int?,
        indicatorWidth: Int,
        showAsSelected: Boolean = false
    )

    fun drawPlayShape(canvas: Canvas?, cx: Float, cy: Float, scrollAmount: Int, state: Int?, indicatorWidth: Int)

    fun shouldAnimateAlways(): Boolean? = null

    val shouldAnimateSelectedState: Boolean?
        get() = null

    fun showPrevAsSelected(): Boolean = false

    fun resetCompletionPercentage() {}

    fun getShapeCy(verticalPadding: Int): Float

    fun enableAutoScrollAnimation() {}

    fun disableAutoScrollAnimation() {}

    fun removeHandlerCallbacks() {}

    fun getIndicatorBetweenSpacing(position: Int): Int? = null

    fun setIndicatorBetweenSpacing(indicatorConfigHelper: IndicatorConfigHelper?) {}

    var selectedStateColor: Int

    val defaultSelectedColor: Int

    var unselectedStateColor: Int

    val defaultUnSelectedColor: Int

    var selectedStateBorderColor: Int

    /**
     * For example, padding 4 and a maximum size of 10 give a height of 18.
     */
    fun getIndicatorWidgetHeight(padding: Int): Int = 2.times(padding) + indicatorMaxSize

    val indicatorDefaultSpacing: Int

    var indicatorMaxSize: Int

    val indicatorStateSizeMap: Map<Int, Int>
}
