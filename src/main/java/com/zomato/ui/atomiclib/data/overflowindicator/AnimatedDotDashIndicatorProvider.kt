/*
 * Draws the dots of a gallery indicator on a canvas. A selected dot is drawn one of two ways: as a
 * rounded dash whose inner fill grows with completionPercentage while selected-state animation is
 * enabled, or as a ringed circle when it is disabled. Every other state is drawn as a plain
 * circle. The enable and disable methods flip shouldAnimateSelectedState, which chooses the
 * selected branch on the next draw. Colors come from the context held in the weak reference, with
 * a theme resource as the fallback.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.overflowindicator.AnimatedDotDashIndicatorManager.IndicatorState
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getColorFromData
import java.lang.ref.WeakReference

class AnimatedDotDashIndicatorProvider(
    val animationDurationMillis: Long? = null,
    val animationDurationList: List<Long>? = null,
    contextWeakReference: WeakReference<Context>,
) : BaseIndicatorProvider(contextWeakReference) {
    /**
     * Fraction of the dash to fill; it is multiplied by the dash width and then clamped, so values
     * outside the range still draw inside the dash.
     */
    var completionPercentage: Float = 0f

    override fun drawShape(
        canvas: Canvas?,
        cx: Float,
        cy: Float,
        scrollAmount: Int,
        @IndicatorState state: Int?,
        indicatorWidth: Int,
        showAsSelected: Boolean,
    ) {
        // A null state, or any state other than selected, takes the plain-circle branch.
        when (state) {
            IndicatorState.STATE_SELECTED -> {
                if (shouldAnimateSelectedState) {
                    val height = 16f
                    val cornerRadius = dpToPXFloat(8f)
                    val dashStrokeWidth = 2f
                    val rectWidth = dpToPX(18f)
                    // Left edge follows the scroll and adds a fixed 60px offset; for example, cx
                    // 100 and scrollAmount 30 give 130.
                    val startPoint = cx - scrollAmount + 4f + 56f
                    // Centers the dash vertically: top is cy minus 8 and bottom is cy plus 8.
                    val topPoint = cy - height / 2
                    val bottomPoint = topPoint + height
                    // The outer rounded rect drawn with the border paint forms the dash track.
                    canvas?.drawRoundRect(
                        startPoint,
                        topPoint,
                        startPoint + rectWidth,
                        bottomPoint,
                        cornerRadius,
                        cornerRadius,
                        selectedStateBorderPaint,
                    )

                    val fillerWidth = completionPercentage * rectWidth.toFloat()
                    // Keeps the fill's right edge between the start and the end, each inset by the
                    // stroke. If dpToPX gives 54 and completion is 0.5, the fill reaches
                    // startPoint+27; at 0 it still spans 2px.
                    val fillerRight =
                        Math.min(
                            startPoint + rectWidth - dashStrokeWidth,
                            Math.max(
                                startPoint + dashStrokeWidth,
                                startPoint + fillerWidth,
                            ),
                        )
                    // The fill is inset by the stroke on every side, and its corner radius shrinks
                    // by the same amount, so its curves follow the track.
                    canvas?.drawRoundRect(
                        startPoint + dashStrokeWidth,
                        topPoint + dashStrokeWidth,
                        fillerRight,
                        bottomPoint - dashStrokeWidth,
                        cornerRadius - dashStrokeWidth,
                        cornerRadius - dashStrokeWidth,
                        selectedStateFillPaint,
                    )
                } else {
                    val dashRadius = 8f
                    val fillRadius = dashRadius - 2
                    // The border circle has radius 8 and the fill circle radius 6 drawn over it,
                    // which leaves a 2px ring.
                    canvas?.drawCircle(indicatorMaxSize / 2.0f + cx - scrollAmount + 56f, cy, dashRadius, selectedStateBorderPaint)
                    canvas?.drawCircle(indicatorMaxSize / 2.0f + cx - scrollAmount + 56f, cy, fillRadius, selectedStateFillPaint)
                }
            }
            else -> {
                val radius = 8f
                // Non-selected dots are one circle of radius 8 in the unselected paint.
                canvas?.drawCircle(indicatorMaxSize / 2.0f + cx - scrollAmount + 56f, cy, radius, unselectedPaint)
            }
        }
    }

    /**
     * Draws nothing for any state.
     */
    override fun drawPlayShape(
        canvas: Canvas?,
        cx: Float,
        cy: Float,
        scrollAmount: Int,
        @IndicatorState state: Int?,
        indicatorWidth: Int,
    ) {
    }

    override fun disableAutoScrollAnimation() {
        shouldAnimateSelectedState = false
    }

    override fun enableAutoScrollAnimation() {
        shouldAnimateSelectedState = true
    }

    /**
     * Starts as true, so a selected dot is drawn as an animated dash until this is disabled.
     */
    override var shouldAnimateSelectedState: Boolean = true

    override fun resetCompletionPercentage() {
        // Empties the dash fill; the next draw shows only the track.
        completionPercentage = 0f
    }

    override val indicatorDefaultSpacing: Int
        get() = dpToPX(DOT_INDICATOR_SPACING)

    /**
     * The selected state maps to 12dp and the other visible states to 6dp; STATE_INVISIBLE has no
     * entry.
     */
    override val indicatorStateSizeMap: Map<Int, Int>
        get() =
            mapOf(
                IndicatorState.STATE_SELECTED to dpToPX(12f),
                IndicatorState.STATE_NORMAL to dpToPX(6f),
                IndicatorState.STATE_MINI to dpToPX(6f),
                IndicatorState.STATE_MICRO to dpToPX(6f),
            )

    /**
     * Centers shapes within the tallest indicator; for example, padding 10 with indicatorMaxSize
     * 36 gives 28.
     */
    override fun getShapeCy(verticalPadding: Int): Float = verticalPadding + indicatorMaxSize / 2.0f

    /**
     * Grey 400 at 0.2 alpha while the context is alive, otherwise the theme's grey 300.
     */
    override val defaultSelectedColor: Int =
        contextWeakReference.get()?.let {
            getColorFromData(
                it,
                ColorData(
                    type = "grey",
                    tint = "400",
                    alpha = 0.2,
                ),
            )
        }
            ?: ResourceThemeResolver.getColor(contextWeakReference.get(), R.color.sushi_grey_300)

    /**
     * Resolved from the same color data as the selected default, so both defaults match.
     */
    override val defaultUnSelectedColor: Int =
        contextWeakReference.get()?.let {
            getColorFromData(
                it,
                ColorData(
                    type = "grey",
                    tint = "400",
                    alpha = 0.2,
                ),
            )
        }
            ?: ResourceThemeResolver.getColor(contextWeakReference.get(), R.color.sushi_grey_300)

    /**
     * White anti-aliased fill used for the inner dash and the inner circle.
     */
    private val selectedStateFillPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ResourceThemeResolver.getColor(contextWeakReference.get(), R.color.sushi_white)
        }

    /**
     * The initializer writes the backing field directly without running the setter, so only later
     * assignments recolor the border paint.
     */
    override var selectedStateBorderColor: Int =
        contextWeakReference.get()?.let {
            getColorFromData(
                it,
                ColorData(
                    type = "grey",
                    tint = "400",
                    alpha = 0.2,
                ),
            )
        }
            ?: ResourceThemeResolver.getColor(contextWeakReference.get(), R.color.sushi_grey_300)
        set(value) {
            field = value
            // Keeps the border paint in sync with the new color, so the next draw uses it.
            selectedStateBorderPaint.color = value
        }

    companion object {
        /**
         * Spacing in dp between dots; it is zero, so dots are placed without extra gaps.
         */
        const val DOT_INDICATOR_SPACING = 0f
    }
}
