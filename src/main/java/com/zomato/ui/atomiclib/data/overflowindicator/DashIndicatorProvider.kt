/*
 * Draws each page indicator as a flat rectangle with width indicatorMaxSize and fixed thickness
 * indicatorHeight. The inherited selected paint is used only for STATE_SELECTED, and the
 * unselected paint for every other state. getShapeCy gives the top edge that drawShape draws from,
 * and drawPlayShape routes to the same rectangle, so play items look like any other dash. The
 * class is open, so DashLongIndicatorProvider reuses its thickness, colours and geometry while
 * swapping the sizes.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

import android.content.Context
import android.graphics.Canvas
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.overflowindicator.IndicatorManager.IndicatorState
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.dpToPX
import java.lang.ref.WeakReference

open class DashIndicatorProvider(weakReference: WeakReference<Context>) : BaseIndicatorProvider(weakReference) {

    /**
     * Every state shares this thickness; selection changes only the paint, never the height.
     */
    open val indicatorHeight = AtomicUiKit.getDimensionPixelOffset(R.dimen.spacing_between_3dp)
    open val zeroPaddingCy = AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_femto).toFloat()
    /**
     * Both colours are resolved once at construction, from whatever context the weak reference
     * holds at that moment.
     */
    val selectedColor = ResourceThemeResolver.getColor(weakReference.get(), R.color.sushi_black)
    val unselectedColor = ResourceThemeResolver.getColor(weakReference.get(), R.color.sushi_grey_200)

    override fun drawPlayShape(canvas: Canvas?, cx: Float, cy: Float, scrollAmount: Int, state: Int?, indicatorWidth: Int) {
        drawShape(
            canvas,
            cx,
            cy,
            scrollAmount = scrollAmount,
            state = state,
            indicatorWidth = indicatorWidth
        )
    }

    override fun drawShape(
        canvas: Canvas?,
        cx: Float,
        cy: Float,
        scrollAmount: Int,
        state: Int?,
        indicatorWidth: Int,
        showAsSelected: Boolean
    ) {
        // cy is the dash's top edge, not its centre.
        val dashLeft = cx - scrollAmount
        // The width stays indicatorMaxSize whatever the state, so here a normal dash is as long as
        // the selected one.
        val dashWidth = indicatorMaxSize
        val dashHeight = indicatorHeight
        // State 4 is the selected indicator
        canvas?.drawRect(dashLeft, cy, dashLeft + dashWidth, cy + dashHeight,
            if (state != null && state == IndicatorState.STATE_SELECTED) selectedStatePaint else unselectedPaint)
    }

    override val indicatorDefaultSpacing: Int get() {
        return DASH_INDICATOR_SPACING.dpToPX()
    }

    override val indicatorStateSizeMap: Map<Int, Int> get() {
        return mapOf(
            IndicatorState.STATE_SELECTED to 12f.dpToPX(),
            IndicatorState.STATE_NORMAL to 9f.dpToPX(),
            IndicatorState.STATE_MINI to 6.75f.dpToPX(),
            IndicatorState.STATE_MICRO to 3f.dpToPX()
        )
    }

    /**
     * This centres the dash in a band of height indicatorMaxSize that starts at the padding: with
     * padding 8, max 36 and height 3, the top is 8 + 18 - 1.5 = 24.5.
     */
    override fun getShapeCy(verticalPadding: Int): Float {
        return if (verticalPadding == 0) zeroPaddingCy else {
            (verticalPadding + (indicatorMaxSize / 2f) - (indicatorHeight / 2f))
        }
    }

    override val defaultSelectedColor: Int get() {
        return selectedColor
    }

    override val defaultUnSelectedColor: Int get() {
        return unselectedColor
    }

    companion object {
        /**
         * This is in dp and is converted to pixels on every read of indicatorDefaultSpacing.
         */
        const val DASH_INDICATOR_SPACING = 4.5f
    }

}
