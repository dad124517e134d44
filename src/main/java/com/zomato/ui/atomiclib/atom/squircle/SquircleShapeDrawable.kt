package com.zomato.ui.atomiclib.atom.squircle

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.Shape

/**
 * Draws the fill with the drawable's own paint, then the border with a separate stroke paint.
 */
class SquircleShapeDrawable(
    private val data: SquircleData
) : ShapeDrawable() {

    private val fillPaint: Paint
    internal val strokePaint: Paint
    private val borderWidth = data.borderWidth

    init {
        val generalClickAreaInFillPaint = data.bgColor
        val borderColor = data.borderColor
        val shape = SquircleShape(data)

        // This is the ShapeDrawable's own paint, so settings applied through the drawable's paint
        // reach the fill but not strokePaint.
        fillPaint = paint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            // A single colour falls back to the solid bgColor fill.
            if (data.gradientColors != null && data.gradientColors.size > 1) {
                // Linear gradient; the real end point is set once the bounds are known
                if (data.gradientType == 0) {
                    // Zero-length placeholder; onBoundsChange replaces it with the sized gradient.
                    shader = LinearGradient(
                        0f,
                        0f,
                        0f,
                        0f,
                        data.gradientColors,
                        null,
                        Shader.TileMode.CLAMP
                    )
                }
            } else {
                color = generalClickAreaInFillPaint
            }
            data.shadowData?.let {
                // The blur radius comes from the shadow data; the shadow has no x offset.
                setShadowLayer(
                    it.radius,
                    0f,
                    it.elevation,
                    it.shadowColor
                )
            }
        }

        // Set the squircle shape to the shape drawable
        setShape(shape)

        // Configure the paint for the border rendering
        strokePaint = Paint().apply {
            isAntiAlias = true
            // Without a border colour, the border uses the background colour.
            color = borderColor ?: generalClickAreaInFillPaint
            style = Paint.Style.STROKE
            strokeWidth = borderWidth?.toFloat() ?: 0f
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        val width = shape?.width
        val height = shape?.height

        if(data.gradientColors != null && data.gradientColors.size > 1) {
            if (data.gradientType == 0) {
                // The gradient runs diagonally across the shape, e.g. 200×100 gives (0,0) to
                // (200,100).
                fillPaint.shader = LinearGradient(
                    0f,
                    0f,
                    width ?: 0f,
                    height ?: 0f,
                    data.gradientColors,
                    null,
                    Shader.TileMode.CLAMP
                )
            }
        }

        // Resize the shape when the bounds change
        shape.resize(bounds.width().toFloat(), bounds.height().toFloat())
    }

    /**
     * Draws the fill and, if a positive border width is set, the border.
     *
     * This method is called by the drawable framework whenever the shape is being drawn on the canvas.
     */
    override fun onDraw(shape: Shape?, canvas: Canvas?, paint: Paint?) {
        // The paint argument is ignored in favour of fillPaint.
        shape?.draw(canvas, fillPaint)
        // The border is drawn after the fill so it sits on top. It is skipped for a null or
        // non-positive width.
        if ((borderWidth ?: 0) > 0 && shape != null) {
            shape.draw(canvas, strokePaint)
        }
    }
}
