/*
 * Draws a dashed stroke under the span's text as a line background. drawBackground runs once per
 * laid-out line, clips the span to that line and measures its x extent with the line's paint.
 */
package com.zomato.ui.atomiclib.utils

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.text.style.LineBackgroundSpan

/**
 * Draws a dashed line under the span's text, on each line it covers.
 */
class DashedUnderlineSpan(val text: String, val config: DashedUnderlineConfig) : LineBackgroundSpan {

    /**
     * Built once from the config, so every line shares one dash pattern.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = config.color
        strokeWidth = config.strokeWidth.toFloat()
        pathEffect = DashPathEffect(floatArrayOf(config.dashWidth.toFloat(), config.gapWidth.toFloat()), 0f)
    }

    override fun drawBackground(
        canvas: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int
    ) {
        val spanned = text as? android.text.Spanned ?: return
        // Clamping to the line's range handles spans that cross line breaks: a span of 5..20 on a
        // line of 0..12 draws only 5..12.
        val spanStart = maxOf(start, spanned.getSpanStart(this))
        val spanEnd = minOf(end, spanned.getSpanEnd(this))
        if (spanStart >= spanEnd) return
        val x0 = left + p.measureText(text, start, spanStart)
        val x1 = x0 + p.measureText(text, spanStart, spanEnd)
        val y = (baseline + config.offset).toFloat()
        canvas.drawPath(Path().apply { moveTo(x0, y); lineTo(x1, y) }, paint)
    }
}
