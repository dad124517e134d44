package com.zomato.sushilib.atoms.textviews

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.zomato.sushilib.atoms.drawables.SushiIconDrawable
import com.zomato.sushilib.utils.font.SushiFonts

/**
 * The design system's text view: font weights from the theme, and icon-font characters as start
 * and end drawables.
 */
open class SushiTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
    @Suppress("UNUSED_PARAMETER") defStyleRes: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var iconStart: String? = null
    private var iconEnd: String? = null

    /**
     * The colour of the start and end icons; null draws them in the text colour.
     */
    var compoundDrawableColor: Int? = null
        set(value) {
            field = value
            updateIconDrawables(this, iconStart, iconEnd)
        }

    /**
     * In dp; null sizes the start icon to the text.
     */
    open fun overrideStartDrawableSize(): Int? = null

    /**
     * In dp; null sizes the end icon to the text.
     */
    open fun overrideEndDrawableSize(): Int? = null

    /**
     * Weight from 100 to 900: the host's text appearance for it, else the theme's font.
     */
    fun setTextFontWeight(weight: Int) {
        SushiFonts.setFontWeight(this, weight)
    }

    /**
     * A family name such as "sans-serif-medium"; null or blank keeps the current typeface.
     */
    fun setTextFontFamily(fontFamily: String?) {
        if (fontFamily.isNullOrBlank()) return
        typeface = android.graphics.Typeface.create(fontFamily, typeface?.style ?: 0)
    }

    companion object {

        @JvmStatic
        fun setDrawableStart(textView: SushiTextView, icon: String?) {
            textView.iconStart = icon
            updateIconDrawables(textView, icon, textView.iconEnd)
        }

        @JvmStatic
        fun setDrawableEnd(textView: SushiTextView, icon: String?) {
            textView.iconEnd = icon
            updateIconDrawables(textView, textView.iconStart, icon)
        }

        private fun updateIconDrawables(textView: SushiTextView, start: String?, end: String?) {
            val color = textView.compoundDrawableColor ?: textView.currentTextColor
            textView.setCompoundDrawablesRelative(
                iconDrawable(textView, start, textView.overrideStartDrawableSize(), color),
                null,
                iconDrawable(textView, end, textView.overrideEndDrawableSize(), color),
                null,
            )
        }

        /**
         * An icon-font drawable for icon, sizeDp dp wide, or the text size when sizeDp is null.
         */
        @JvmStatic
        fun iconDrawable(textView: TextView, icon: String?, sizeDp: Int?, color: Int): SushiIconDrawable? {
            if (icon.isNullOrEmpty()) return null
            val size = sizeDp?.let {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, it.toFloat(), textView.resources.displayMetrics)
            } ?: textView.textSize
            return SushiIconDrawable.Builder(textView.context)
                .setIconChar(icon)
                .setColor(color)
                .setIconSize(size.toInt())
                .build()
        }
    }
}
