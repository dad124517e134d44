/*
 * Turns a colour token into a colour int. A ColorToken's own theme attribute is tried first, then
 * the token's normalised name as a theme attribute, then as a colour resource in the app package.
 * resolve and resolveName return null when nothing matches, and getResolvedColorToken gives
 * transparent for that or for a missing context or token.
 */
package com.zomato.ui.atomiclib.utils

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.data.BaseColorToken
import com.zomato.ui.atomiclib.data.ColorToken

/**
 * Resolves a theme colour token: the theme attribute named by the token, else the colour
 * resource of that name.
 */
object ColorTokenResolver {

    @JvmStatic
    fun getResolvedColorToken(context: Context?, token: BaseColorToken?): Int {
        context ?: return Color.TRANSPARENT
        return token?.let { resolve(context, it) } ?: Color.TRANSPARENT
    }

    fun resolve(context: Context, token: BaseColorToken): Int? =
        (token as? ColorToken)?.let { resolveAttr(context, it.attr) } ?: resolveName(context, token.getToken())

    private fun resolveAttr(context: Context, attrId: Int): Int? {
        val value = TypedValue()
        if (attrId == 0 || !context.theme.resolveAttribute(attrId, value, true)) return null
        // The attribute may point at a colour resource (resourceId set) or hold the colour itself
        // in data.
        return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
    }

    fun resolveName(context: Context, tokenName: String): Int? {
        // For example, " Primary-Text.Default " becomes primary_text_default.
        val name = tokenName.trim().lowercase().replace('-', '_').replace('.', '_')
        if (name.isEmpty()) return null
        val res = context.resources
        resolveAttr(context, res.getIdentifier(name, "attr", context.packageName))?.let { return it }
        val colorId = res.getIdentifier(name, "color", context.packageName)
        return if (colorId != 0) ContextCompat.getColor(context, colorId) else null
    }
}
