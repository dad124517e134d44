/*
 * Provides default interface methods that set an Activity's status bar color and toggle
 * View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. configureDarkLightStatusBar and configureDefaultStatusBar
 * pick a StatusBarConfig based on BaseThemeUtils.isDarkThemeEnabled() and pass it to
 * configureStatusBar. configureStatusBar sets or clears the flag according to the config's color
 * type, then writes the window color. Null, finishing or destroyed activities are skipped before
 * the flag changes.
 */
package com.zomato.ui.atomiclib.data

import android.app.Activity
import android.view.View
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.BaseThemeUtils

interface StatusBarConfigurer {
    fun addLightStatusBar(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val decor: View = activity.window.decorView
            // OR-ing keeps every other system UI flag and sets only the light status bar bit.
            decor.systemUiVisibility =
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun clearLightStatusBar(activity: Activity) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            val decor: View = activity.window.decorView
            // AND-ing with the inverted bit clears only the light flag and leaves the other flags
            // untouched.
            decor.systemUiVisibility =
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    fun configureDarkLightStatusBar(
        defaultLightStatusBarConfig: StatusBarConfig = StatusBarConfig.DEFAULT,
        defaultDarkStatusBarConfig: StatusBarConfig = StatusBarConfig.Z_DARK,
        activity: Activity? = null,
    ) {
        activity?.also {
            if (!activity.isFinishing && !activity.isDestroyed) {
                if (BaseThemeUtils.isDarkThemeEnabled()) {
                    configureStatusBar(defaultDarkStatusBarConfig, it)
                } else {
                    configureStatusBar(defaultLightStatusBarConfig, it)
                }
            }
        }
    }

    fun configureDefaultStatusBar(
        defaultStatusBarConfig: StatusBarConfig = StatusBarConfig.DEFAULT,
        activity: Activity? = null,
    ) {
        activity?.also {
            if (!activity.isFinishing && !activity.isDestroyed) {
                // Unlike configureDarkLightStatusBar, dark theme always uses Z_DARK here; the
                // caller's config applies only in light theme.
                if (BaseThemeUtils.isDarkThemeEnabled()) {
                    configureStatusBar(StatusBarConfig.Z_DARK, it)
                } else {
                    configureStatusBar(defaultStatusBarConfig, it)
                }
            }
        }
    }

    fun configureStatusBar(
        statusBarConfig: StatusBarConfig,
        activity: Activity? = null,
    ) {
        activity ?: return

        try {
            when (statusBarConfig.statusBarColorType) {
                StatusBarConfig.StatusBarColorType.DARK -> {
                    clearLightStatusBar(activity)
                }

                StatusBarConfig.StatusBarColorType.LIGHT -> {
                    addLightStatusBar(activity)
                }
            }

            // An explicit color int takes priority; otherwise statusBarColor is resolved as a
            // theme resource against this activity.
            activity.window.statusBarColor = statusBarConfig.statusBarColorInt
                ?: ResourceThemeResolver.getColor(activity, statusBarConfig.statusBarColor)
        } catch (t: Throwable) {
            AtomicUiKit.logException(t)
        }
    }

}
