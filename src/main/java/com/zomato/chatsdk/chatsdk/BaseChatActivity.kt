/*
 * Sets a chat screen's day or night appearance, an optional theme overlay and the status bar while
 * the activity is created; subclasses extend it. Dark mode applies when the app-wide default night
 * mode is MODE_NIGHT_YES or the SDK init interface reports dark mode. The result goes both to
 * BaseThemeUtils.baseAppAppearance and to this activity's local night mode. A style overlay
 * follows, if the SDK resolves a supported chat theme type. The status bar is then configured by
 * the same dark-mode rule.
 */
package com.zomato.chatsdk.chatsdk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.ui.atomiclib.AppThemeType
import com.zomato.ui.atomiclib.data.StatusBarConfig
import com.zomato.ui.atomiclib.data.StatusBarConfigurer
import com.zomato.ui.atomiclib.utils.BaseThemeUtils

open class BaseChatActivity : AppCompatActivity(), StatusBarConfigurer {
    /**
     * Lazy, so componentName is read only on first access, once the activity is attached;
     * shortClassName is the name relative to the package.
     */
    private val screenNameLazy = lazy { componentName.shortClassName }
    /**
     * Subclasses may override this to report a different screen name.
     */
    open val screenName: String get() = screenNameLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isNightMode = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
        val darkModeState = ChatSdk.sdkInitInterface?.isDarkModeEnabled == true
        // Light only when neither source asks for dark; a null init interface counts as not dark.
        if (!isNightMode && !darkModeState){
            BaseThemeUtils.baseAppAppearance = AppThemeType.LIGHT
            delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        }
        else{
            BaseThemeUtils.baseAppAppearance = AppThemeType.DARK
            delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
        }

        // Applies the local night mode that was just set to this activity's configuration before
        // the theme overlay is added.
        delegate.applyDayNight()

        ChatSdk.sdkInitInterface?.let { sdkInitInterface ->
            try {
                sdkInitInterface.chatThemeStylingType?.let {
                    // Only GREEN_TYPE_1 maps to a style, so any other or null resolved type leaves
                    // the theme unchanged; the true flag lets the overlay's attributes replace
                    // existing ones.
                    when (ChatSdk.sdkInitInterface?.getResolvedChatThemeTypeFromData(it)) {
                        AppThemeType.GREEN_TYPE_1 -> {
                            R.style.GreenThemeType1
                        }
                        else -> {
                            // Fall back to default.
                            null
                        }
                    }?.let { themeRes ->
                        theme?.applyStyle(themeRes, true)
                    }
                }
            } catch (e: Throwable) {
                // A failure while resolving or applying the overlay is logged, and onCreate goes
                // on with the base theme.
                ZChatSDKLogger.logAndPrintException(e, sendLogToClient = true)
            }
        }

        // The status bar is configured only while the activity is still alive.
        if (!isFinishing && !isDestroyed) {
            val currentNightMode =
                AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES
            val darkModeEnabled = ChatSdk.sdkInitInterface?.isDarkModeEnabled == true
            
            if (!currentNightMode && !darkModeEnabled){
                configureStatusBar(StatusBarConfig.DEFAULT, this)
            }
            else{
                configureStatusBar(StatusBarConfig.Z_DARK, this)
            }
        }
    }

    open fun onBackIconClicked() {
        onBackPressed()
    }
}
