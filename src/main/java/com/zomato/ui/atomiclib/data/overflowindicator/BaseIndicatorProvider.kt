/*
 * Holds the drawing state shared by indicator providers: three anti-aliased paints whose colors
 * back the selected, border and unselected color properties. Questions about animation and spacing
 * go to an optional IndicatorConfigHelper. They yield null when no helper is set, leaving the
 * caller to choose a default.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

import android.content.Context
import android.graphics.Paint
import java.lang.ref.WeakReference

abstract class BaseIndicatorProvider(
    weakReference: WeakReference<Context>
) : IndicatorProvider {

    override var indicatorMaxSize: Int = 0
    var indicatorConfigHelper: IndicatorConfigHelper? = null

    override fun shouldAnimateAlways() = indicatorConfigHelper?.shouldAnimateAlways()
    override fun getIndicatorBetweenSpacing(position: Int) = indicatorConfigHelper?.getIndicatorBetweenSpacing(position)
    /**
     * A null argument is ignored and the current helper stays, so a helper cannot be cleared
     * through this method.
     */
    override fun setIndicatorBetweenSpacing(indicatorConfigHelper: IndicatorConfigHelper?) {
        indicatorConfigHelper?.let {
            this.indicatorConfigHelper = it
        }
    }

    /**
     * Each paint is created once per provider; the color setters change these objects, so later
     * draws pick up the new colors.
     */
    val unselectedPaint: Paint = Paint().apply { isAntiAlias = true }
    val selectedStatePaint: Paint = Paint().apply { isAntiAlias = true }
    val selectedStateBorderPaint: Paint = Paint().apply { isAntiAlias = true }

    override var selectedStateColor: Int
        get() = selectedStatePaint.color
        set(color) {
            selectedStatePaint.color = color
        }

    override var selectedStateBorderColor: Int
        get() = selectedStateBorderPaint.color
        set(color) {
            selectedStateBorderPaint.color = color
        }

    override var unselectedStateColor: Int
        get() = unselectedPaint.color
        set(color) {
            unselectedPaint.color = color
        }

    companion object {
        const val INDICATOR_SIZE_DIVISION_FACTOR = 2f
    }

}
