/*
 * Draws one circle in the top-left square of the view with the paint and stroke width the caller
 * passes in; the view starts invisible, so other code must show it.
 */
package com.zomato.ui.lib.atom.ripplePulse

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import kotlin.math.min

class RippleView(context: Context, val rippleStrokeWidth: Float, val paint: Paint) :
    View(
        context
    ) {
    init {
        visibility = INVISIBLE
    }

    override fun onDraw(canvas: Canvas) {
        // Integer division: a 101x80 view gives radius 40, so the circle is centred at (40, 40)
        // and inset by the stroke width.
        val radius = (min(width, height) / 2)
        canvas.drawCircle(
            radius.toFloat(),
            radius.toFloat(),
            radius - rippleStrokeWidth,
            paint
        )
    }
}
