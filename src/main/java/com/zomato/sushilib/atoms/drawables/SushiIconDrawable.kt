/*
 * Draws one icon-font glyph as a square drawable. The Builder collects the glyph, colour and px
 * size. It then makes a TextPaint with the icon typeface, a text size equal to the icon size and
 * centre alignment, and both the intrinsic size and the first bounds take that size. Each draw
 * measures the glyph's tight bounds and moves the baseline so the glyph sits centred in whatever
 * bounds the host sets.
 */
package com.zomato.sushilib.atoms.drawables

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import com.zomato.sushilib.utils.font.SushiFonts

/**
 * One character of the icon font drawn as a square drawable of iconSize px, centred.
 */
class SushiIconDrawable private constructor(
    private val iconChar: String,
    private val paint: TextPaint,
    private val iconSize: Int,
) : Drawable() {

    /**
     * Reused on every draw to hold the glyph's measured bounds, so drawing allocates no Rect.
     */
    private val textBounds = Rect()

    init {
        // Bounds are set up front because setCompoundDrawablesRelative, which SushiTextView calls,
        // draws with the bounds a drawable already has.
        setBounds(0, 0, iconSize, iconSize)
    }

    override fun getIntrinsicWidth(): Int = iconSize

    override fun getIntrinsicHeight(): Int = iconSize

    override fun draw(canvas: Canvas) {
        val drawBounds = bounds
        paint.getTextBounds(iconChar, 0, iconChar.length, textBounds)
        // textBounds is measured from the baseline, so its centre is negative for a glyph above
        // it. With bounds 0 to 48 and a glyph top of -40 and bottom of 0, y = 24 - (-20) = 44,
        // which puts the glyph's middle at 24.
        val y = drawBounds.exactCenterY() - textBounds.exactCenterY()
        // Horizontal centring comes from Paint.Align.CENTER, so x is just the centre of the
        // bounds.
        canvas.drawText(iconChar, drawBounds.exactCenterX(), y, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class Builder(private val context: Context) {
        private var iconChar: String = ""
        private var color: Int = 0
        private var iconSize: Int = 0

        fun setIconChar(iconChar: String?): Builder = apply { this.iconChar = iconChar ?: "" }

        fun setColor(color: Int): Builder = apply { this.color = color }

        /**
         * In px.
         */
        fun setIconSize(iconSize: Int): Builder = apply { this.iconSize = iconSize }

        fun build(): SushiIconDrawable {
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = SushiFonts.getIconFont(context)
                color = this@Builder.color
                textSize = iconSize.toFloat()
                textAlign = Paint.Align.CENTER
            }
            return SushiIconDrawable(iconChar, paint, iconSize)
        }
    }
}
