package com.zomato.ui.atomiclib.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

/**
 * Draws its text centred on the line's height instead of on the baseline, as icon glyphs in text
 * want.
 */
class VerticalCenterAlignTextSpan : ReplacementSpan() {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        text?.let { paint.measureText(it, start, end).roundToInt() } ?: 0

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float,
        top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        text ?: return
        val metrics = paint.fontMetricsInt
        val baseline = (top + bottom) / 2 - (metrics.descent + metrics.ascent) / 2
        canvas.drawText(text, start, end, x, baseline.toFloat(), paint)
    }
}
