/*
 * Draws each indicator as a filled circle and each play item as a right-pointing triangle. The
 * selected paint is used only for STATE_SELECTED. getShapeCy returns the centre line, so cy is the
 * shape's vertical centre here, unlike the dash providers where it is the top edge. Both shapes
 * are horizontally centred in a slot of width indicatorMaxSize that starts at cx minus the scroll
 * amount.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.overflowindicator.IndicatorManager.IndicatorState
import com.zomato.ui.atomiclib.utils.dpToPX
import java.lang.ref.WeakReference

class DotIndicatorProvider(weakReference: WeakReference<Context>) : BaseIndicatorProvider(weakReference) {

    private val selectedColor =
        ResourceThemeResolver.getColor(weakReference.get(), R.color.sushi_grey_900)
    private val unselectedColor =
        ResourceThemeResolver.getColor(weakReference.get(), R.color.sushi_grey_400)

    override fun drawPlayShape(
        canvas: Canvas?,
        cx: Float,
        cy: Float,
        scrollAmount: Int,
        state: Int?,
        indicatorWidth: Int
    ) {

        // States 4 and 3 keep the full size, 2 scales by 0.75 and 1 by 0.6; any other value,
        // including null, uses the full size. For example, max 18 with state 2 gives 13.5, which
        // truncates to 13.
        val maxSize = when (state) {
            4 -> indicatorMaxSize
            3 -> indicatorMaxSize
            2 -> (indicatorMaxSize * PLAY_MINI_SIZE_FACTOR).toInt()
            1 -> (indicatorMaxSize * PLAY_MICRO_SIZE_FACTOR).toInt()
            else -> indicatorMaxSize
        }
        // Half the leftover slot width centres the triangle: with max 18 and size 13, it shifts
        // right by 2.5.
        val left = (indicatorMaxSize - maxSize) / 2f + cx - scrollAmount
        val right = left + maxSize
        val top = cy - (maxSize / 2f)
        val bottom = top + maxSize
        val path = Path()
        path.close()

        path.moveTo(left, top)
        path.lineTo(left, bottom)
        // maxSize / 2 is integer division, so for an odd size such as 13 the tip sits at top + 6.
        path.lineTo(right, maxSize / 2 + top)
        path.lineTo(left, top)
        // State 4 is the selected indicator
        canvas?.drawPath(
            path,
            if (state != null && state == IndicatorState.STATE_SELECTED) selectedStatePaint else unselectedPaint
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
        ( indicatorMaxSize / 2f).run {
            // The radius comes from the caller's indicatorWidth, not from the size map, while the
            // centre x always uses half of indicatorMaxSize.
            canvas?.drawCircle(
                cx + this - scrollAmount,
                cy,
                indicatorWidth / 2f,
                if (state != null && state == IndicatorState.STATE_SELECTED) selectedStatePaint else unselectedPaint
            )
        }
    }

    override val indicatorDefaultSpacing: Int get() {
        return DOT_INDICATOR_SPACING.dpToPX()
    }

    override val indicatorStateSizeMap: Map<Int, Int> get() {
        return mapOf(
            IndicatorState.STATE_SELECTED to 6f.dpToPX(),
            IndicatorState.STATE_NORMAL to 6f.dpToPX(),
            IndicatorState.STATE_MINI to 4.5f.dpToPX(),
            IndicatorState.STATE_MICRO to 2f.dpToPX()
        )
    }

    /**
     * For example, padding 8 and max 18 put the centre line at 17.
     */
    override fun getShapeCy(verticalPadding: Int): Float {
        return (verticalPadding + ((indicatorMaxSize / 2f)))
    }

    override val defaultSelectedColor: Int get() {
        return selectedColor
    }

    override val defaultUnSelectedColor: Int get() {
        return unselectedColor
    }

    companion object {
        const val PLAY_MICRO_SIZE_FACTOR = 0.6
        const val PLAY_MINI_SIZE_FACTOR = 0.75
        const val DOT_INDICATOR_SPACING = 5f
    }
}
