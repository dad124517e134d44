/*
 * Drawable that paints a single string centered on a rounded rectangle, sized as a square whose
 * side equals the text size. It is created only through the nested Builder, which seeds a themed
 * font, text color, background color, padding and corner radius, then applies optional overrides.
 * Every setter stores a value and calls invalidateSelf. draw derives the paint's text size from
 * the current bounds on each call rather than from a stored size.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.annotation.AnyRes
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.zomato.sushilib.R
import com.zomato.sushilib.utils.theme.ResourceThemeResolver

class TextDrawable private constructor(): Drawable() {

    private val textPaint = Paint()
    private val backgroundPaint = Paint()

    private var text = ""
    private var padding = 0F
    private var cornerRadius = 0f

    /**
     * Stays -1 until setTextSize runs, which for Drawable intrinsic dimensions means none is
     * reported.
     */
    private var intrinsicSize = -1

    fun setBackgroundColor(@ColorInt colorInt: Int) {
        backgroundPaint.color = colorInt
        invalidateSelf()
    }

    fun setCornerRadius(@Px sizePx: Int) {
        cornerRadius = sizePx.toFloat()
        invalidateSelf()
    }


    fun setPaintTypeFace(typeface: Typeface?) {
        typeface?.let { textPaint.typeface = it }
        invalidateSelf()
    }

    fun setTextColor(@ColorInt colorInt: Int) {
        textPaint.color = colorInt
        invalidateSelf()
    }

    fun setText(text: String) {
        this.text = text
        invalidateSelf()
    }

    /**
     * Sets the text size, which is also the drawable's intrinsic size and bounds
     */
    fun setTextSize(@Px sizePx: Int) {
        intrinsicSize = sizePx
        // draw always follows the current bounds, so a host that later calls setBounds with a
        // different rect changes the drawn size too.
        setBounds(0, 0, sizePx, sizePx)
        invalidateSelf()
    }

    override fun getIntrinsicHeight(): Int {
        return intrinsicSize
    }

    override fun getIntrinsicWidth(): Int {
        return intrinsicSize
    }

    /**
     * Alpha 0 reports TRANSPARENT and every other alpha reports TRANSLUCENT. Only the text paint's
     * alpha is consulted.
     */
    override fun getOpacity(): Int {
        return when (textPaint.alpha) {
            0 -> {
                PixelFormat.TRANSPARENT
            }
            255 -> {
                PixelFormat.TRANSLUCENT
            }
            else -> {
                PixelFormat.TRANSLUCENT
            }
        }
    }

    /**
     * Only the text paint takes the alpha; the background keeps its own color's alpha.
     */
    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
        invalidateSelf()
    }

    /**
     * x is the bounds' exact center, so horizontal centering relies on the CENTER text alignment
     * set in the Builder.
     */
    override fun draw(canvas: Canvas) {
        // Scale the 'textPaint' to the height of the drawable.
        textPaint.textSize = bounds.height().toFloat()

        // Measure the text bounds to center it vertically.
        val textBounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // Centers the glyph box vertically. Example: height 40, text bounds top -20 and bottom 4
        // (height 24) give (40-24)*0.5 + 24 - 4 = 28. The baseline then sits 28 below the top,
        // leaving 8 px above and 8 px below the glyphs.
        val textRelativeYPos = (((bounds.height() - textBounds.height()) * .5f) +
                textBounds.height() - textBounds.bottom)

        // The background extends padding past the bounds on every side. Offsets are taken from the
        // bounds' top-left corner.
        canvas.drawRoundRect(
            bounds.left - padding,
            bounds.top - padding,
            bounds.right + padding,
            bounds.bottom + padding,
            cornerRadius,
            cornerRadius,
            backgroundPaint
        )

        // Draw the text with our revised center.
        canvas.drawText(
            text,
            bounds.exactCenterX(),
            bounds.top + textRelativeYPos,
            textPaint
        )
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }


    /**
     * Builder class for utilising the fluid interface
     */
    class Builder(val context: Context,) {

        /**
         * Built eagerly when the Builder is constructed. Each with call mutates this one instance
         * and build returns it, so calling build twice hands out the same drawable.
         */
        var drawable: TextDrawable = TextDrawable().apply {
            textPaint.typeface = ResourceThemeResolver.getThemedFontFromAttr(context, R.attr.fontFamily)
            textPaint.textAlign = Align.CENTER
            textPaint.isUnderlineText = false
            textPaint.color = ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.color_text_default)
            textPaint.isAntiAlias = true

            backgroundPaint.textAlign = Align.CENTER
            backgroundPaint.isUnderlineText = false
            backgroundPaint.color = ResourceThemeResolver.getThemedColorFromAttr(context, android.R.attr.textColorSecondary)
            backgroundPaint.isAntiAlias = true

            // Padding has no setter, so the rounded background always extends this nano spacing
            // past the bounds on each side.
            padding = context.resources.getDimensionPixelSize(R.dimen.sushi_spacing_nano).toFloat()
            cornerRadius = context.resources.getDimensionPixelSize(R.dimen.sushi_spacing_nano).toFloat()
        }



        /**
         * Called without arguments it sets white, unlike the themed text color seeded above. The
         * background's no-argument default is black.
         */
        fun withTextColor(@Px @ColorInt textColor: Int = Color.WHITE): Builder {
            drawable.setTextColor(textColor)
            return this
        }

        fun withBackgroundColor(@Px @ColorInt textBgColor: Int = Color.BLACK): Builder {
            drawable.setBackgroundColor(textBgColor)
            return this
        }

        fun withText(text:String): Builder {
            drawable.setText(text)
            return this
        }
        fun withTextSize(@Px sizePx:Int): Builder {
            drawable.setTextSize(sizePx)
            return this
        }

        fun withTypeFace(typeFace: Typeface?): Builder {
            drawable.setPaintTypeFace(typeFace)
            return this
        }

        /**
         * Converts the dimension resource to whole pixels. It then goes through setTextSize, so
         * intrinsic size and bounds update as well.
         */
        fun withTextSizeRes(@AnyRes sizeRes:Int): Builder {
            withTextSize(context.resources.getDimensionPixelSize(sizeRes))
            return this
        }

        fun withCornerRadius(@Px sizePx:Int): Builder {
            drawable.setCornerRadius(sizePx)
            return this
        }

        fun build(): TextDrawable {
            return this.drawable
        }
    }
}
