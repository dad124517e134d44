package com.zomato.kits.zcommonscore.base.interfaces

import com.zomato.ui.atomiclib.AppThemeType

/**
 * Screen hooks that the host app may answer; ZCommonCoreCommunicator declares them.
 */
interface ScreenActions

/**
 * Theme hooks of the host app. Each has a default, so a host without themes needs none.
 */
interface ThemeActions {
    val appTheme: AppThemeType?
        get() = null

    /**
     * The style resource that carries the given theme, or null for none.
     */
    fun getThemeStyle(appThemeType: AppThemeType): Int? = null

    fun updateSystemDefaultUiMode(systemThemeType: String) {}
}
