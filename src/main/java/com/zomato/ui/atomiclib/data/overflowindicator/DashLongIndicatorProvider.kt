/*
 * Extends the dash provider with longer per-state sizes and rounded corners. It also animates a
 * progress fill that grows left to right over the selected dash. On each draw of the selected
 * dash, drawShape paints the base dash unselected, fills it from its left edge to animatedEdge,
 * moves animatedEdge right by one step and posts a view invalidate on the main looper after
 * ANIMATION_DELAY_MS. The view's next draw calls drawShape again, and this loop continues until
 * the fill passes rightEdge. After that, the full dash stays selected and nothing more is posted.
 * The edge fields carry this progress between draws.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.View
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.overflowindicator.IndicatorManager.IndicatorState
import com.zomato.ui.atomiclib.utils.dpToPX
import java.lang.ref.WeakReference

class DashLongIndicatorProvider(
    private val view: View?,
    private val animationDurationMillis: Long? = null,
    weakReference: WeakReference<Context>
) : DashIndicatorProvider(weakReference) {

    /**
     * This flag is read on every draw, so toggling it takes effect on the next frame.
     */
    private var autoScrollEnabled = true

    /**
     * The handler is lazy: it is created on the first post or on the first removeHandlerCallbacks.
     * It is bound to the main looper, so invalidate runs on the UI thread.
     */
    private val handler by lazy {
        createMainHandler()
    }

    /**
     * These are the cached pixel bounds of the selected dash. They stay null until the first
     * animated draw, and animatedEdge is the current right end of the fill.
     */
    private var leftEdge: Float? = null
    private var rightEdge: Float? = null
    private var bottomEdge: Float? = null
    private var animatedEdge: Float? = null

    override fun drawShape(
        canvas: Canvas?,
        cx: Float,
        cy: Float,
        scrollAmount: Int,
        state: Int?,
        indicatorWidth: Int,
        showAsSelected: Boolean
    ) {

        // Without a view, the radius falls back to 0, which gives square corners.
        val roundingRadius = view?.context?.resources?.getDimension(R.dimen.sushi_spacing_nano) ?: 0f
        val dashLeft = cx - scrollAmount
        val dashWidth = indicatorMaxSize
        val dashHeight = indicatorHeight

        // State 4 is the selected indicator
        canvas?.drawRoundRect(
            dashLeft,
            cy,
            dashLeft + dashWidth,
            cy + dashHeight,
            roundingRadius,
            roundingRadius,
            if ((showAsSelected || !autoScrollEnabled || (animationDurationMillis ?: 0L) <= 0L) && state == IndicatorState.STATE_SELECTED) selectedStatePaint else unselectedPaint
        )

        // The base dash already got the selected paint in each case below where the fill is
        // skipped. The exception is a state that is not selected, which must stay unselected.
        if (showAsSelected) {
            return
        }
        if (!autoScrollEnabled) {
            return
        }
        val duration = animationDurationMillis ?: return
        if (duration <= 0) {
            return
        }

        if (state != IndicatorState.STATE_SELECTED) {
            return
        }

        // When the selected dash moves (a scroll or a new page), the cached bounds reset and the
        // fill restarts from the new left edge.
        if (leftEdge != dashLeft) {
            leftEdge = dashLeft
            rightEdge = dashLeft + dashWidth
            bottomEdge = cy + dashHeight
            animatedEdge = dashLeft
        }

        leftEdge ?: return

        // The check is inclusive, so one more partial frame is drawn when the fill lands exactly
        // on the right edge.
        val newEdge = animatedEdge?.takeIf { edge ->
            val right = rightEdge
            right != null && edge <= right
        }

        if (newEdge != null) {
            canvas?.drawRoundRect(
                dashLeft,
                cy,
                newEdge,
                cy + dashHeight,
                roundingRadius,
                roundingRadius,
                selectedStatePaint
            )

            // The step is width divided by duration, times 40 ms, times 1.5. For example, a 150 px
            // width over 3000 ms gives 3 px per frame, so the fill completes in about 50 frames
            // (2000 ms) if frames arrive exactly 40 ms apart.
            val delta = run {

                val left = leftEdge
                val right = rightEdge
                val animationDuration = animationDurationMillis
                if (left != null && animationDuration != null && right != null) {
                    ((right - left) / animationDuration) * ANIMATION_DELAY_MS * 1.5f
                } else {
                    null
                }
            }

            if (delta != null) {
                animatedEdge = animatedEdge?.plus(delta)
            }
            // Each animated draw schedules the next redraw; that is what keeps the fill moving
            // without any animator.
            handler.postDelayed({
                invalidateView()
            }, ANIMATION_DELAY_MS)
            return
        }

        // Once the fill is complete, the stored bounds are painted fully selected and no further
        // redraw is posted.
        val left = leftEdge
        val right = rightEdge
        val bottom = bottomEdge
        if (animatedEdge != null && left != null && right != null && bottom != null) {
            canvas?.drawRoundRect(
                left,
                cy,
                right,
                bottom,
                roundingRadius,
                roundingRadius,
                selectedStatePaint
            )
        }
    }

    /**
     * When view is null this does nothing, so the redraw loop stops.
     */
    private fun invalidateView(){
        view?.invalidate()
    }

    override val indicatorStateSizeMap: Map<Int, Int> get() {
        return mapOf(
            IndicatorState.STATE_SELECTED to 50f.dpToPX(),
            IndicatorState.STATE_NORMAL to 40f.dpToPX(),
            IndicatorState.STATE_MINI to 6.75f.dpToPX(),
            IndicatorState.STATE_MICRO to 3f.dpToPX()
        )
    }


    /**
     * The height is the padding on both sides plus the dash thickness: with padding 8 and height
     * 3, that gives 19.
     */
    override fun getIndicatorWidgetHeight(padding: Int): Int {
        return ((2 * padding) + indicatorHeight)
    }

    /**
     * Clearing with a null token drops every pending invalidate posted by drawShape, on top of the
     * base class cleanup.
     */
    override fun removeHandlerCallbacks() {
        super.removeHandlerCallbacks()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Neither toggle invalidates the view; the change shows on the next draw.
     */
    override fun disableAutoScrollAnimation() {
        this.autoScrollEnabled = false
    }

    override fun enableAutoScrollAnimation() {
        this.autoScrollEnabled = true
    }

    companion object {
        /**
         * This value is both the delay between frames and a factor in the per-frame step.
         */
        const val ANIMATION_DELAY_MS = 40L
    }

    override fun showPrevAsSelected(): Boolean {
        return true
    }

    private fun createMainHandler(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
