package com.zomato.sushilib.utils.font

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.zomato.sushilib.R
import com.zomato.sushilib.init.SushiLib
import com.zomato.sushilib.utils.theme.ResourceThemeResolver

/**
 * The design system's typefaces, taken from the theme's font attributes.
 */
object SushiFonts {

    /**
     * The icon font: the theme's fontFamilyIcon, else the bundled wasabicons.
     */
    @JvmStatic
    fun getIconFont(context: Context): Typeface? {
        val themed = ResourceThemeResolver.getThemedFontFromAttr(context, R.attr.fontFamilyIcon)
        if (themed != null && themed != Typeface.DEFAULT) return themed
        return ResourcesCompat.getFont(context, R.font.wasabicons)
    }

    /**
     * Sets a text view's font weight (100 to 900): the host's text appearance for it, else the
     * theme's font.
     */
    @JvmStatic
    fun setFontWeight(textView: TextView, weight: Int) {
        val appearance = SushiLib.bridgeProvider?.getTextAppearance(weight, null)
        if (appearance != null) {
            textView.setTextAppearance(appearance)
        } else {
            textView.typeface = getFontForWeight(textView.context, weight)
        }
    }

    /**
     * The text font for a weight from 100 to 900; the nearest weight attribute the theme sets,
     * else the default family at that weight.
     */
    @JvmStatic
    fun getFontForWeight(context: Context, weight: Int): Typeface {
        val attr = when {
            weight <= 100 -> R.attr.fontFamilyThin
            weight <= 200 -> R.attr.fontFamilyExtraLight
            weight <= 300 -> R.attr.fontFamilyLight
            weight <= 400 -> R.attr.fontFamilyRegular
            weight <= 500 -> R.attr.fontFamilyMedium
            weight <= 600 -> R.attr.fontFamilySemiBold
            weight <= 700 -> R.attr.fontFamilyBold
            else -> R.attr.fontFamilyExtraBold
        }
        return ResourceThemeResolver.getThemedFontFromAttr(context, attr)
            ?: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, weight.coerceIn(1, 1000), false)
            } else {
                Typeface.create(Typeface.DEFAULT, if (weight >= 600) Typeface.BOLD else Typeface.NORMAL)
            }
    }
}
