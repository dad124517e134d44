package com.zomato.ui.atomiclib.data.overflowindicator

import android.content.Context
import android.graphics.Paint
import java.lang.ref.WeakReference

/**
 * Holds the paints and delegates the animate and spacing choices to an optional helper. Without a
 * helper, both return null.
 */
abstract class BaseIndicatorProvider(
    weakReference: WeakReference<Context>
) : IndicatorProvider {

    override var indicatorMaxSize: Int = 0
    var indicatorConfigHelper: IndicatorConfigHelper? = null

    override fun shouldAnimateAlways() = indicatorConfigHelper?.shouldAnimateAlways()
    override fun getIndicatorBetweenSpacing(position: Int) = indicatorConfigHelper?.getIndicatorBetweenSpacing(position)
    /**
     * A null argument keeps the current helper instead of clearing it.
     */
    override fun setIndicatorBetweenSpacing(indicatorConfigHelper: IndicatorConfigHelper?) {
        indicatorConfigHelper?.let {
            this.indicatorConfigHelper = it
        }
    }

    private val unselectedStatePaint: Paint = Paint().apply { isAntiAlias = true }
    private val selectedStatePaint: Paint = Paint().apply { isAntiAlias = true }
    val selectedStateBorderPaint: Paint = Paint().apply { isAntiAlias = true }

    override fun setSelectedStateColor(color: Int) {
        selectedStatePaint.color = color
    }

    override fun setSelectedStateBorderColor(color: Int) {
        selectedStateBorderPaint.color = color
    }

    override fun setUnselectedStateColor(color: Int) {
        unselectedStatePaint.color = color
    }

    fun getSelectedStatePaint() = selectedStatePaint

    companion object {
        const val INDICATOR_SIZE_DIVISION_FACTOR = 2f
    }

}
