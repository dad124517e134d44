/*
 * Shows icon glyphs by giving StaticTextView an icon typeface taken from the theme's
 * fontFamilyIcon attribute. All measuring, drawing and touch handling stay in the parent.
 */
package com.zomato.ui.atomiclib.atom.staticviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R

class StaticIconView
    @JvmOverloads
    constructor(
        ctx: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0,
    ) : StaticTextView(ctx, attrs, defStyleAttr, defStyleRes) {
    init {
        // Falls back to the bundled icon font when the theme gives none or only the default typeface
        var typeface: Typeface? =
            ResourceThemeResolver.getThemedFontFromAttr(context, R.attr.fontFamilyIcon)
        if (typeface != null) {
            if (typeface == Typeface.DEFAULT) {
                typeface = null
            }
            if (typeface == null) {
                typeface = ResourcesCompat.getFont(context, R.font.wasabicons)
            }
        } else {
            typeface = ResourcesCompat.getFont(context, R.font.wasabicons)
        }
        // This is applied during construction, so the first measure pass already lays text out
        // with the icon font.
        setTypeFace(typeface)
    }
}
