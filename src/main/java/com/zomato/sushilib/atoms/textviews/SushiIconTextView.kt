/*
 * Prepares a text view to show icon-font glyphs, with the icon typeface, centred gravity and no
 * font padding.
 */
package com.zomato.sushilib.atoms.textviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zomato.sushilib.utils.font.SushiFonts

/**
 * A text view whose characters are icons of the icon font.
 */
open class SushiIconTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
    @Suppress("UNUSED_PARAMETER") defStyleRes: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        // If the icon font resolves to null, the view keeps whatever typeface it already had.
        SushiFonts.getIconFont(context)?.let { typeface = it }
        gravity = Gravity.CENTER
        // Drops the extra space the font adds above and below, so the glyph's box is tighter
        // vertically.
        includeFontPadding = false
    }
}
