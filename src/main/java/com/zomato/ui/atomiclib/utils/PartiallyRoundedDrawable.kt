/*
 * Fills a rectangle whose four corners each have their own radii, then strokes a border on top
 * whose sides can be turned off one by one. The fill is one closed round-rect path. The border is
 * one Path of up to four subpaths, each made of a line along a side and an arc through the next
 * corner clockwise. A side is drawn when borderConfig is null or its flag is anything but false,
 * so a null flag counts as on. Alpha and colour filter go to both paints, so the fill and the
 * border change together.
 */
package com.zomato.ui.atomiclib.utils

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

import com.zomato.ui.atomiclib.data.image.Border

/**
 * cornerRadii is read at indices 0 to 7 as x/y pairs in addRoundRect order: top-left, top-right,
 * bottom-right, bottom-left.
 */
class PartiallyRoundedDrawable(
    backgroundColor: Int,
    strokeColor: Int,
    private val borderWidth: Float,
    private val cornerRadii: FloatArray,
    private val borderConfig: Border.Config? = null
) : Drawable() {
    private val backgroundPaint = Paint().apply {
        color = backgroundColor
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val strokePaint = Paint().apply {
        color = strokeColor
        style = Paint.Style.STROKE
        strokeWidth = borderWidth
        isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        val bounds = RectF(bounds)
        // The stroke is centred on the path, so each side line is inset by half its width; with
        // borderWidth 4 the top line sits at top + 2 and the stroke covers top to top + 4.
        val halfStrokeWidth = borderWidth / 2

        val path = Path().apply {
            addRoundRect(bounds, cornerRadii, Path.Direction.CW)
        }

        // The fill is drawn first so the border strokes on top of it.
        canvas.drawPath(path, backgroundPaint)

        Path().apply {
            moveTo(bounds.left + cornerRadii[0], bounds.top + halfStrokeWidth)

            // Top
            if (borderConfig == null || borderConfig.top != false) {
                lineTo(bounds.right - cornerRadii[2] * 2, bounds.top + halfStrokeWidth)
                // The oval is 2·r[2] wide and 2·r[3] tall in the top-right corner, and sweeping 90
                // degrees from 270 runs from its top to its right side. For example, with r[2] =
                // r[3] = 8 and right = 100, the arc goes from x = 92 at the top to the right edge
                // at y = top + 8.
                arcTo(
                    RectF(
                        bounds.right - cornerRadii[2] * 2,
                        bounds.top + halfStrokeWidth,
                        bounds.right,
                        bounds.top + cornerRadii[3] * 2
                    ),
                    270f,
                    90f
                )
            }

            // Right
            if (borderConfig == null || borderConfig.right != false) {
                // Each side starts its own subpath, so a skipped side leaves no joining segment.
                moveTo(bounds.right, bounds.top + cornerRadii[3])
                lineTo(bounds.right - halfStrokeWidth, bounds.bottom - cornerRadii[4] * 2)
                arcTo(
                    RectF(
                        bounds.right - cornerRadii[5] * 2,
                        bounds.bottom - cornerRadii[4] * 2,
                        bounds.right - halfStrokeWidth,
                        bounds.bottom
                    ),
                    0f,
                    90f
                )
            }

            // Bottom
            if (borderConfig == null || borderConfig.bottom != false) {
                moveTo(bounds.right - cornerRadii[5], bounds.bottom)
                lineTo(bounds.left + cornerRadii[7], bounds.bottom - halfStrokeWidth)
                arcTo(
                    RectF(
                        bounds.left,
                        bounds.bottom - cornerRadii[6] * 2,
                        bounds.left + cornerRadii[7] * 2,
                        bounds.bottom
                    ),
                    90f,
                    90f
                )
            }

            // Left
            if (borderConfig == null || borderConfig.left != false) {
                moveTo(bounds.left, bounds.bottom - cornerRadii[6])
                lineTo(bounds.left + halfStrokeWidth, bounds.top + cornerRadii[1])
                arcTo(
                    RectF(
                        bounds.left,
                        bounds.top,
                        bounds.left + cornerRadii[0] * 2,
                        bounds.top + cornerRadii[1] * 2
                    ),
                    180f,
                    90f
                )
            }
        }.also {
            canvas.drawPath(it, strokePaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat")
    )
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
