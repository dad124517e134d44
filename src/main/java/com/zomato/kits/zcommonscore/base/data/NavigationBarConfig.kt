package com.zomato.kits.zcommonscore.base.data

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Colour of the system navigation bar and whether its buttons are drawn dark (a light bar).
 */
data class NavigationBarConfig(
    @ColorInt val navigationBarColor: Int,
    val isLightNavigationBar: Boolean
) {
    companion object {
        @JvmField
        val DEFAULT = NavigationBarConfig(Color.WHITE, true)

        @JvmField
        val DARK = NavigationBarConfig(Color.BLACK, false)

        /**
         * The dark theme's own grey, used by screens in dark theme.
         */
        @JvmField
        val Z_DARK = NavigationBarConfig(Color.rgb(28, 28, 28), false)
    }
}
