/*
 * Picks the themed configuration that matches the current app appearance.
 */
package com.zomato.ui.atomiclib.data.interfaces

import com.zomato.ui.atomiclib.data.ThemedConfigData
import com.zomato.ui.atomiclib.utils.BaseThemeUtils

interface ThemedDataProvider {
    val themedConfig: List<ThemedConfigData>?
    fun getThemedDataFromConfig(): ThemedConfigData? =
            themedConfig?.firstOrNull {
                // Case is ignored and the first match wins; a null list or no match gives null.
                it.theme.equals(
                    BaseThemeUtils.appAppearance,
                    ignoreCase = true,
                )
            }
}
