package com.zomato.sushilib.utils.theme

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Resolves colours and fonts against the theme of the given context, so a themed activity (light,
 * dark or a brand theme) gets its own values for the same resource or attribute.
 */
object ResourceThemeResolver {

    /**
     * The colour of a colour resource in the context's theme; transparent without a context.
     */
    @JvmStatic
    @ColorInt
    fun getColor(context: Context?, @ColorRes colorRes: Int): Int {
        context ?: return Color.TRANSPARENT
        return ContextCompat.getColor(context, colorRes)
    }

    /**
     * The colour a theme attribute holds, either as a literal colour or as a reference to a colour
     * resource. An attribute that the theme doesn't define gives transparent.
     */
    @JvmStatic
    @ColorInt
    fun getThemedColorFromAttr(context: Context?, @AttrRes attr: Int): Int {
        context ?: return Color.TRANSPARENT
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return Color.TRANSPARENT
        return when {
            value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT -> value.data
            value.resourceId != 0 -> ContextCompat.getColor(context, value.resourceId)
            else -> Color.TRANSPARENT
        }
    }

    /**
     * The typeface a theme attribute names: a font resource or a family name such as
     * "sans-serif-medium". Null when the theme doesn't define the attribute.
     */
    @JvmStatic
    fun getThemedFontFromAttr(context: Context?, @AttrRes attr: Int): Typeface? {
        context ?: return null
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return null
        if (value.type == TypedValue.TYPE_STRING && value.resourceId == 0) {
            return Typeface.create(value.string.toString(), Typeface.NORMAL)
        }
        if (value.resourceId == 0) return null
        return try {
            ResourcesCompat.getFont(context, value.resourceId)
        } catch (e: Exception) {
            Typeface.create(value.string?.toString(), Typeface.NORMAL)
        }
    }
}
