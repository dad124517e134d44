/*
 * Lets a screen style its window's navigation bar. Implementers write configureNavigationBar, and
 * the default applyNavigationBarConfig does the work on the window.
 */
package com.zomato.kits.zcommonscore.base.interfaces

import android.view.Window
import androidx.core.view.WindowCompat
import com.zomato.kits.zcommonscore.base.data.NavigationBarConfig

/**
 * Implemented by screens that own a window whose navigation bar they style.
 */
interface NavigationBarConfigurer {

    fun configureNavigationBar(navigationBarConfig: NavigationBarConfig)

    fun applyNavigationBarConfig(window: Window, navigationBarConfig: NavigationBarConfig) {
        window.navigationBarColor = navigationBarConfig.navigationBarColor
        // Decides whether the bar's buttons are drawn dark; true suits a light bar such as
        // DEFAULT's white.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars =
            navigationBarConfig.isLightNavigationBar
    }
}
