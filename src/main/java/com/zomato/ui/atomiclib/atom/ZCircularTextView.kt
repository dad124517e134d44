/*
 * Draws a circle with an outer ring behind its text, sized to the larger side of the view; the
 * setters only store colors and stroke width, and these are used on the next draw.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

class ZCircularTextView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ZTextView(ctx, attrs, defStyleAttr, defStyleRes) {

    internal var strokeColor: Int = 0
    internal var solidColor: Int = 0
    /**
     * Ring thickness in pixels; at 0 both circles get the same radius, so the solid circle hides
     * the ring.
     */
    private var strokeWidth: Float = 0.toFloat()

    override fun draw(canvas: Canvas) {

        val circlePaint = Paint()
        circlePaint.color = solidColor
        circlePaint.flags = Paint.ANTI_ALIAS_FLAG

        val strokePaint = Paint()
        strokePaint.color = strokeColor
        strokePaint.flags = Paint.ANTI_ALIAS_FLAG
        val size = if (height > width) height else width
        // Keep the view square so the circle fits exactly
        setHeight(size)
        setWidth(size)

        // The stroke-colored circle fills the whole square, and the solid circle drawn next is
        // strokeWidth smaller in radius, leaving a band; for example, size 40 and strokeWidth 6
        // give radii 20 and 14.
        canvas.drawCircle((size / 2).toFloat(), (size / 2).toFloat(), (size / 2).toFloat(), strokePaint)
        canvas.drawCircle(
            (size / 2).toFloat(),
            (size / 2).toFloat(),
            (size / 2).toFloat() - strokeWidth,
            circlePaint
        )
        // The text is drawn last so it sits over both circles.
        super.draw(canvas)
    }

    fun setSolidColor(solidColor: String) {
        this.solidColor = Color.parseColor(solidColor)
    }

    fun setStrokeColor(strokeColor: String) {
        this.strokeColor = Color.parseColor(strokeColor)
    }

    fun setStrokeWidth(strokeWidth: Int) {
        // The argument is in density-independent units; for example, 2 at density 3.0 stores 6
        // pixels.
        this.strokeWidth = strokeWidth * context.resources.displayMetrics.density
    }

    fun setSolidColor(solidColor: Int) {
        this.solidColor = solidColor
    }

    fun setStrokeColor(strokeColor: Int) {
        this.strokeColor = strokeColor
    }
}
