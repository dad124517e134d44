/*
 * Builds icon drawables from an icon-character string, sized and tinted to match a
 * StaticTextView's text, and sets them at the start or end of the view. As interface members,
 * these extensions can be called only from implementers such as StaticTextView itself.
 */
package com.zomato.ui.atomiclib.atom.staticviews

import android.text.TextUtils
import com.zomato.sushilib.atoms.drawables.SushiIconDrawable

interface DrawableSetters {
    fun StaticTextView.setTextDrawableStart(
        icon: String?,
        iconSize: Int? = null,
        iconColor: Int? = null,
    ) {
        // A null or empty icon clears the drawable instead of building one.
        setTextDrawableStart(
            if (TextUtils.isEmpty(icon) || icon == null) {
                null
            } else {
                createDrawable(this, icon, iconSize, iconColor)
            },
        )
    }

    fun StaticTextView.setTextDrawableEnd(
        icon: String?,
        iconSize: Int? = null,
        iconColor: Int? = null,
    ) {
        setTextDrawableEnd(
            if (TextUtils.isEmpty(icon) || icon == null) {
                null
            } else {
                createDrawable(this, icon, iconSize, iconColor)
            },
        )
    }

    /**
     * An unset size falls back to 90% of the text size, truncated; for example, 40px text gives a
     * 36px icon. An unset color uses the view's current text color.
     */
    private fun createDrawable(
        textView: StaticTextView,
        icon: String?,
        iconSize: Int? = null,
        iconColor: Int? = null,
    ) = SushiIconDrawable
        .Builder(textView.context)
        .setIconChar(icon)
        .setColor(iconColor ?: textView.getTextColor())
        .setIconSize(
            iconSize ?: (textView.getTextSize() * 0.9).toInt(),
        ).build()
}
