/*
 * A repeating ValueAnimator from 0 to 1 stores its value in maskProgress and redraws. dispatchDraw
 * then draws the children into an offscreen layer and paints a gradient band over them at that
 * progress. The animator field is also the running flag: while it is null, children draw plainly.
 * Timing setters restart the animator, and look setters only redraw.
 */
package com.zomato.ui.atomiclib.molecules

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

/**
 * A frame whose children are swept by a band of shimmerColor. The band is maskWidth of the view's
 * width, solid over its middle gradientCenterColorWidth and fading out to both sides, tilted by
 * the shimmer angle in degrees, and it is drawn only over the children's pixels. With auto start,
 * the sweep runs while the view is attached.
 */
open class ShimmerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // SRC_ATOP keeps the band only where the layer already holds the children's pixels.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    }
    private var autoStart = false
    private var shimmerColor = Color.WHITE
    private var animationDuration = 1500
    private var maskWidth = 0.5f
    private var gradientCenterColorWidth = 0.1f
    private var shimmerAngle = 20
    private var animator: ValueAnimator? = null
    private var maskProgress = 0f

    init {
        setWillNotDraw(false)
    }

    fun setAutoStart(autoStart: Boolean) {
        this.autoStart = autoStart
        restartIfRunning()
    }

    fun setShimmerColor(color: Int) {
        shimmerColor = color
        invalidate()
    }

    fun setShimmerAnimationDuration(durationMillis: Int) {
        animationDuration = durationMillis
        restartIfRunning()
    }

    fun setShimmerAngle(angle: Int) {
        shimmerAngle = angle
        invalidate()
    }

    fun setMaskWidth(maskWidth: Float) {
        this.maskWidth = maskWidth
        invalidate()
    }

    fun setGradientCenterColorWidth(width: Float) {
        gradientCenterColorWidth = width
        invalidate()
    }

    private fun restartIfRunning() {
        animator?.cancel()
        animator = null
        // Restarts only when auto start is on and the view is attached; otherwise the sweep waits
        // for onAttachedToWindow.
        if (autoStart && isAttachedToWindow) startShimmer()
    }

    private fun startShimmer() {
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration.toLong()
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                maskProgress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The null check stops a second animator from starting while one runs.
        if (autoStart && animator == null) startShimmer()
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Without a running animator, or before layout gives a size, the children draw with no
        // band.
        if (animator == null || width == 0 || height == 0) {
            super.dispatchDraw(canvas)
            return
        }
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        val bandWidth = width * maskWidth
        // The band travels from one band-width left of the view to its right edge: width 400 and
        // maskWidth 0.5 give a band of 200 that starts at -200 at progress 0 and at 400 at
        // progress 1.
        val start = -bandWidth + maskProgress * (width + bandWidth)
        // edge is where the solid middle begins, as a gradient fraction: gradientCenterColorWidth
        // 0.1 gives 0.45, so the colour is solid from 0.45 to 0.55.
        val edge = ((1f - gradientCenterColorWidth) / 2).coerceIn(0f, 0.5f)
        // The faded ends keep the shimmer's RGB with zero alpha.
        val clear = shimmerColor and 0x00FFFFFF
        maskPaint.shader = LinearGradient(
            start, 0f, start + bandWidth, 0f,
            intArrayOf(clear, shimmerColor, shimmerColor, clear),
            floatArrayOf(0f, edge, 1f - edge, 1f),
            Shader.TileMode.CLAMP,
        )
        canvas.save()
        canvas.rotate(shimmerAngle.toFloat(), width / 2f, height / 2f)
        // The rect runs vertically from -height to 2×height so that the rotated band still covers
        // the view's full height.
        canvas.drawRect(start, -height.toFloat(), start + bandWidth, 2f * height, maskPaint)
        canvas.restore()
        canvas.restoreToCount(layer)
    }
}
