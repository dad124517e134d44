package com.zomato.ui.atomiclib.atom.squircle

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.shapes.Shape

/**
 *  A [Shape] that renders a squircle shape with optional rounded corners and a border.
 */
class SquircleShape(private val data: SquircleData) : Shape() {

    // The path representing the outline of the squircle.
    private val path = Path()

    // The path representing the outline of the border.
    private val borderPath = Path()

    // The bounds of the squircle.
    private val bounds = RectF()

    // The bounds of the border.
    private val borderBounds = RectF()

    /**
     *  Draws the squircle shape with the [paint] style (stroke or fill).
     *
     *  If [paint] is a stroke and a positive border width is set, the border path is drawn instead.
     *  Otherwise, the squircle path is drawn with the specified [paint].
     */
    override fun draw(canvas: Canvas?, paint: Paint?) {
        // Both are nullable platform types; nothing is drawn if either is missing.
        paint ?: return
        canvas ?: return

        // Determine whether to draw the border or the background.
        val borderWidth = data.borderWidth
        // The stroke is centred on borderPath, which is inset by half the border width, so the
        // whole border stays inside the bounds.
        if (paint.style == Paint.Style.STROKE && borderWidth != null && borderWidth > 0) {
            canvas.drawPath(borderPath, paint)
        } else if (paint.style == Paint.Style.FILL) {
            // A stroke paint without a positive border width falls through to outline the fill
            // path.
            canvas.drawPath(path, paint)
        } else {
            canvas.drawPath(path, paint)
        }
    }

    /**
     * Updates the dimensions of the squircle shape when the view is resized.
     *
     * This method recalculates the squircle path based on the new width and height,
     * and also adjusts the border path if a border width is specified in [data].
     *
     * @param width New width of the squircle.
     * @param height New height of the squircle.
     */
    override fun onResize(width: Float, height: Float) {
        // super stores width and height, which SquircleShapeDrawable reads back through
        // shape.width and shape.height.
        super.onResize(width, height)
        bounds.set(0f, 0f, width, height)
        // The fill path is rebuilt on every resize from the current bounds.
        data.cornerData.let { data ->
            Squircle.getSquirclePath(
                path = path,
                rectF = bounds,
                cornerRadius = data.cornerRadius,
                cornerSmootheningPercentage = data.cornerSmootheningPercentage,
                shouldRoundTopLeft = data.shouldRoundTopLeft,
                shouldRoundBottomLeft = data.shouldRoundBottomLeft,
                shouldRoundTopRight = data.shouldRoundTopRight,
                shouldRoundBottomRight = data.shouldRoundBottomRight,
                forceCornerRadius = data.forceCornerRadius
            )
        }
        // A zero border width still builds borderPath, but draw never strokes it.
        data.borderWidth?.let {
            // Integer division: width 5 gives an inset of 2. A 100×40 shape then has border bounds
            // (2, 2, 98, 38).
            val halfWidth = it / 2
            bounds.let { bounds ->
                borderBounds.set(
                    bounds.left + halfWidth,
                    bounds.top + halfWidth,
                    bounds.right - halfWidth,
                    bounds.bottom - halfWidth
                )

                data.cornerData.let { data ->
                    Squircle.getSquirclePath(
                        path = borderPath,
                        rectF = borderBounds,
                        cornerRadius = data.cornerRadius,
                        cornerSmootheningPercentage = data.cornerSmootheningPercentage,
                        shouldRoundTopLeft = data.shouldRoundTopLeft,
                        shouldRoundBottomLeft = data.shouldRoundBottomLeft,
                        shouldRoundTopRight = data.shouldRoundTopRight,
                        shouldRoundBottomRight = data.shouldRoundBottomRight,
                        forceCornerRadius = data.forceCornerRadius
                    )
                }
            }
        }
    }
}
