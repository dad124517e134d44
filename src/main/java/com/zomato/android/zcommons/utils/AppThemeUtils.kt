package com.zomato.android.zcommons.utils

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.annotation.StyleRes
import com.zomato.commons.events.Event
import com.zomato.commons.events.EventManagerImpl
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.kits.zcommonscore.CommonCoreUtils
import com.zomato.kits.zcommonscore.base.data.UpdateAppThemeInStack
import com.zomato.ui.atomiclib.AppThemeType
import com.zomato.ui.atomiclib.utils.BaseThemeUtils

/**
 * The app's appearance (light or dark) and the system's, kept in BaseThemeUtils, which the kits
 * read to pick their colours.
 */
object AppThemeUtils {

    /**
     * The host app stores false here when the user picked an appearance instead of the system's.
     */
    const val PREF_APP_APPEARANCE_FOLLOW_SYSTEM = "app_appearance_follow_system"

    @JvmStatic
    fun isAppAppearanceFollowSystem(): Boolean =
        BasePreferencesManager.getBoolean(PREF_APP_APPEARANCE_FOLLOW_SYSTEM, true)

    @JvmStatic
    fun setSystemAppearance(appThemeType: AppThemeType) {
        BaseThemeUtils.systemAppearance = appThemeType
    }

    @JvmStatic
    @JvmOverloads
    fun switchAppAppearanceToDarkMode(updateScreensInStack: Boolean = true) =
        switchAppAppearance(AppThemeType.DARK, updateScreensInStack)

    @JvmStatic
    @JvmOverloads
    fun switchAppAppearanceToLightMode(updateScreensInStack: Boolean = true) =
        switchAppAppearance(AppThemeType.LIGHT, updateScreensInStack)

    /**
     * A real change, when asked, makes every BaseActivity in the stack recreate in the new theme.
     */
    private fun switchAppAppearance(appThemeType: AppThemeType, updateScreensInStack: Boolean) {
        if (BaseThemeUtils.baseAppAppearance == appThemeType) return
        BaseThemeUtils.baseAppAppearance = appThemeType
        if (updateScreensInStack) {
            EventManagerImpl.getInstance().sendEvent(Event(UpdateAppThemeInStack))
        }
    }

    /**
     * The given theme with the host app's style for the current app theme applied on top.
     */
    @JvmStatic
    fun getContextThemeWrapper(context: Context?, @StyleRes themeResId: Int): Context =
        ContextThemeWrapper(context, themeResId).apply {
            CommonCoreUtils.appTheme?.let { CommonCoreUtils.getThemeStyle(it) }?.let {
                theme.applyStyle(it, true)
            }
        }
}
