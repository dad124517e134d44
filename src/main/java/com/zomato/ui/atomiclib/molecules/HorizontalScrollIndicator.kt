/*
 * Draws a rounded track that fills the padded content box, with a thumb of the set width sliding
 * inside it. setProgress moves the thumb, and setThumbSize changes its width and, when the height
 * isn't fixed, the view's measured height.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A rounded track with a thumb that slides along it: progress 0 puts the thumb at the start and
 * 100 at the end. Values outside 0..100 are clamped.
 */
class HorizontalScrollIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val rect = RectF()
    private var thumbWidth = 0
    private var thumbHeight = 0

    var progress = 0
        private set

    fun setProgress(progress: Int) {
        // Clamping keeps thumbOffset inside the track; for example, 150 is stored as 100.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun setIndicatorColor(color: Int) {
        thumbPaint.color = color
        invalidate()
    }

    fun setTrackColor(color: Int) {
        trackPaint.color = color
        invalidate()
    }

    fun setThumbSize(width: Int, height: Int) {
        thumbWidth = width
        thumbHeight = height
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only a non-exact height spec is replaced: the view then wraps the thumb height plus
        // vertical padding, and the width stays what View measured.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(measuredWidth, thumbHeight + paddingTop + paddingBottom)
        }
    }

    /** The thumb's start edge, in pixels from the content's start. */
    private fun thumbOffset(): Float = (width - paddingLeft - paddingRight - thumbWidth).coerceAtLeast(0) * progress / 100f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = paddingTop.toFloat()
        val bottom = (height - paddingBottom).toFloat()
        // Track and thumb share one radius, half the content height, so both shapes have fully
        // round ends.
        val radius = (bottom - top) / 2
        rect.set(paddingLeft.toFloat(), top, (width - paddingRight).toFloat(), bottom)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // Worked case: width 300, padding 10 on each side, thumb 80 and progress 50 give an offset
        // of (280-80)*50/100 = 100, so the thumb starts at x 110.
        val start = paddingLeft + thumbOffset()
        rect.set(start, top, start + thumbWidth, bottom)
        canvas.drawRoundRect(rect, radius, radius, thumbPaint)
    }
}
