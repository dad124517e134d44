/*
 * Gives a view an outline in squircle shape so it can be clipped and cast shadows. On API 30 and
 * above it builds a squircle path for the view's full size with the chosen rounded corners and a
 * forced radius, and sets it as the outline. On older versions it sets a plain rounded rectangle
 * with the same radius on all four corners.
 */
package com.zomato.ui.atomiclib.atom.squircle

import android.graphics.Outline
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.view.View
import android.view.ViewOutlineProvider

class SquircleOutlineProvider(
    val radius: Float,
    val shouldRoundTopLeft: Boolean = false,
    val shouldRoundTopRight: Boolean = false,
    val shouldRoundBottomLeft: Boolean = false,
    val shouldRoundBottomRight: Boolean = false,
    val padding: Int = 0
) : ViewOutlineProvider() {
    /**
     * One path is kept and refilled on every getOutline call, so no new path is made on each
     * layout pass.
     */
    val path = Path()

    override fun getOutline(view: View, outline: Outline) {
        val width = view.width.toFloat()
        val height = view.height.toFloat()

        val rectF = RectF(0f, 0f, width, height)

        // Outline.setPath takes any path only from API 30. Earlier versions need a convex path, so
        // the fallback uses a round rect instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Squircle.getSquirclePath(
                path = path,
                rectF = rectF,
                cornerRadius = radius,
                shouldRoundTopLeft = shouldRoundTopLeft,
                shouldRoundBottomLeft = shouldRoundBottomLeft,
                shouldRoundTopRight = shouldRoundTopRight,
                shouldRoundBottomRight = shouldRoundBottomRight,
                forceCornerRadius = true
            )
            outline.setPath(path)
        } else {
            val rect =
                Rect().also { rectF.roundOut(it) } // Converts RectF to Rect with proper rounding
            outline.setRoundRect(rect, radius)
        }
    }
}
