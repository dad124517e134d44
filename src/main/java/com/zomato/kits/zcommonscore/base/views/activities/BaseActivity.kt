/*
 * Base activity that ties theme handling, navigation and status bar setup, and screen performance
 * tracking into the lifecycle. onCreate registers for the UpdateAppThemeInStack event, syncs night
 * mode with the system, applies the current theme style and starts perf tracking, and each onStart
 * reapplies the navigation bar config. When the event arrives, the activity stores any search page
 * data in its intent and recreates itself, marking the intent as rebuilt. Setting
 * disableThemeSwitcher skips this theme and event work in onCreate and onConfigurationChanged.
 */
package com.zomato.kits.zcommonscore.base.views.activities

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Observer
import com.library.zomato.jumbo2.tables.JumboSystemThemeType
import com.zomato.android.zcommons.data.PageCustomData
import com.zomato.android.zcommons.data.page.SearchPageThemeSwitchUpdateData
import com.zomato.android.zcommons.utils.AppThemeUtils
import com.zomato.commons.events.Event
import com.zomato.commons.events.EventManagerImpl
import com.zomato.kits.zcommonscore.CommonCoreUtils
import com.zomato.kits.zcommonscore.base.data.NavigationBarConfig
import com.zomato.kits.zcommonscore.base.data.UpdateAppThemeInStack
import com.zomato.kits.zcommonscore.base.delegates.ScreenPerfMonitor
import com.zomato.kits.zcommonscore.base.interfaces.BaseScreen
import com.zomato.kits.zcommonscore.base.interfaces.NavigationBarConfigurer
import com.zomato.kits.zcommonscore.init.ZCommonCore
import com.zomato.performance.monitoring.cpu.CpuStatsAggregator
import com.zomato.performance.monitoring.memory.MemoryStatsAggregator
import com.zomato.ui.atomiclib.AppThemeType
import com.zomato.ui.atomiclib.data.StatusBarConfigurer
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.BaseThemeUtils
import com.zomato.ui.atomiclib.utils.WindowInsetsHandler

open class BaseActivity : AppCompatActivity(), NavigationBarConfigurer, StatusBarConfigurer,
    BaseScreen, WindowInsetsHandler {

    companion object {
        const val RECREATED_ACTIVITY = "recreated_for_theme_switch"
        const val RECREATED_ACTIVITY_EXTRA_DATA = "recreated_for_theme_switch_data"
    }

    private val screenPerfMonitor = ScreenPerfMonitor()
    /**
     * Subclasses override this to true to stop onCreate from running the default status bar setup.
     */
    open var disableBaseStatusBarHandling = false

    /**
     * Read during onCreate, so an override must hold its value from construction; true skips
     * theme, event and perf setup.
     */
    open var disableThemeSwitcher = false

    /**
     * Forces follow-system night mode only when the stored app appearance follows the system;
     * otherwise the delegate's mode is left as it is.
     */
    private fun checkAndSetFollowSystemAppearance() {
        if (AppThemeUtils.isAppAppearanceFollowSystem()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    private fun setUpEventObservers() {
        EventManagerImpl.getInstance().addObserver(UpdateAppThemeInStack, observer)
    }

    /**
     * runOnUiThread runs the recreate on the main thread, and the extras are written first so the
     * rebuilt activity's intent carries them.
     */
    private val observer = Observer { event: Event ->
        runOnUiThread {
            addExtraPageDataToIntent(event)
            recreate()
        }
    }

    fun addExtraPageDataToIntent(event: Event) {
        val pageData = (event.data as? PageCustomData)
        // Only search pages pass data across the recreate; if pageData is not a
        // SearchPageThemeSwitchUpdateData, the cast yields null and a null extra is stored.
        if (pageData?.pageType == "search") {
            intent.putExtra(
                RECREATED_ACTIVITY_EXTRA_DATA,
                pageData.pageData as? SearchPageThemeSwitchUpdateData
            )
        }
    }

    /**
     * Applies the style for the current app theme with force set to true, so it overrides
     * attributes already in the theme; a null theme or style changes nothing, and errors are only
     * logged.
     */
    open fun applyThemedStyling() {
        try {
            val currentTheme = CommonCoreUtils.appTheme
            currentTheme?.let {
                val themeStyle = CommonCoreUtils.getThemeStyle(it)
                themeStyle?.let { resId ->
                    theme?.applyStyle(resId, true)
                }
            }
        } catch (e: Throwable) {
            AtomicUiKit.logException(e)
        }
    }

    override fun configureNavigationBar(
        navigationBarConfig: NavigationBarConfig,
    ) {
        // Dark theme always wins: the passed config is ignored and Z_DARK is applied.
        if (BaseThemeUtils.isDarkThemeEnabled()) {
            applyNavigationBarConfig(window, NavigationBarConfig.Z_DARK)
        } else {
            applyNavigationBarConfig(window, navigationBarConfig)
        }
    }

    fun enableEdgeToEdgeBasisSwitch() {
        if (isEdgeToEdgeEnabled()) {
            enableEdgeToEdge()
        }
    }

    open fun getNavigationBarConfig(): NavigationBarConfig {
        return NavigationBarConfig.DEFAULT
    }

    /**
     * Computed once; shortClassName drops the package prefix when the class sits under the app
     * package, e.g. com.example.app.ui.Home in package com.example.app gives .ui.Home.
     */
    private val pageNameDelegate: String by lazy {
        this.componentName.shortClassName
    }

    override val pageName: String
        get() = pageNameDelegate

    fun isEdgeToEdgeEnabled(): Boolean {
        // A missing communicator counts as disabled.
        return ZCommonCore.getCommunicator()?.enableEdgeToEdge() == true
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (disableThemeSwitcher) {
            super.onConfigurationChanged(newConfig)
            return
        }

        applyThemedStyling()

        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Setting the class loader lets custom Parcelable entries be read back; removing the
        // support-fragment state keeps old fragments from being restored.
        if (savedInstanceState != null) {
            savedInstanceState.classLoader = classLoader
            savedInstanceState.remove("android:support:fragments")
        }

        if (disableThemeSwitcher) {
            super.onCreate(savedInstanceState)
            return
        }

        // Registration and the follow-system night mode happen before super.onCreate, so AppCompat
        // sets up the activity with that mode already chosen.
        setUpEventObservers()
        checkAndSetFollowSystemAppearance()
        super.onCreate(savedInstanceState)

        // After super, the system night mode is read and recorded before the theme style is
        // applied and perf tracking starts.
        setAppAppearanceAndSystemThemeOnSystemThemeSwitch()
        applyThemedStyling()
        onScreenStart()

        if (!disableBaseStatusBarHandling) {
            setupDefaultStatusBar(this)
        }
    }

    override fun onDestroy() {
        onScreenEnd()
        // Unregisters the observer added in onCreate so the event manager stops calling a
        // destroyed activity.
        EventManagerImpl.getInstance().removeObserver(UpdateAppThemeInStack, observer)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on every start, so a changed getNavigationBarConfig result takes effect on the
        // next start.
        configureNavigationBar(getNavigationBarConfig())
    }

    override fun recreate() {
        // Flags the intent so the new instance can tell it was rebuilt for a theme switch rather
        // than freshly launched.
        intent.putExtra(RECREATED_ACTIVITY, true)
        super.recreate()
    }

    open fun setupDefaultStatusBar(activity: Activity? = null) {
        if (activity == null) {
            return
        }
        configureDefaultStatusBar(activity = activity)
    }

    private fun setAppAppearanceAndSystemThemeOnSystemThemeSwitch() {
        try {
            // Night-mode detection runs only on API 29 and above; on older versions this method
            // changes nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                when (applicationContext.resources.configuration.uiMode
                    .and(Configuration.UI_MODE_NIGHT_MASK)) {
                    // The system reports dark: record it as the system appearance, and switch the
                    // app to dark only if its appearance follows the system.
                    Configuration.UI_MODE_NIGHT_YES -> {
                        AppThemeUtils.setSystemAppearance(AppThemeType.DARK)
                        CommonCoreUtils.updateSystemDefaultUiMode(JumboSystemThemeType.SYSTEM_THEME_DARK)

                        if (AppThemeUtils.isAppAppearanceFollowSystem()) {
                            AppThemeUtils.switchAppAppearanceToDarkMode(false)
                        }
                    }
                    Configuration.UI_MODE_NIGHT_NO -> {
                        AppThemeUtils.setSystemAppearance(AppThemeType.LIGHT)
                        CommonCoreUtils.updateSystemDefaultUiMode(JumboSystemThemeType.SYSTEM_THEME_LIGHT)
                        if (AppThemeUtils.isAppAppearanceFollowSystem()) {
                            AppThemeUtils.switchAppAppearanceToLightMode(false)
                        }
                    }
                    else -> {
                        // No night mode flag is set: fall back to light appearance and report it
                        AppThemeUtils.switchAppAppearanceToLightMode()
                        CommonCoreUtils.updateSystemDefaultUiMode(JumboSystemThemeType.SYSTEM_THEME_UNSPECIFIED)
                        AtomicUiKit.logException(Throwable("Found no ui night mode in base activity with follow system : ${AppThemeUtils.isAppAppearanceFollowSystem()}"))
                    }
                }
            }
        } catch (e: Throwable) {
            AtomicUiKit.logException(e)
        }
    }

    /**
     * The perf methods below all delegate to the ScreenPerfMonitor created with this activity.
     */
    override fun getCpuStatsAggregator(): CpuStatsAggregator {
        return screenPerfMonitor.getCpuStatsAggregator()
    }

    override fun getMemoryStatsAggregator(): MemoryStatsAggregator {
        return screenPerfMonitor.getMemoryStatsAggregator()
    }

    override fun getPerfTrackSyncDelayInSec(): Long {
        return screenPerfMonitor.getPerfTrackSyncDelayInSec()
    }

    override fun getScreenSessionId(): String {
        return screenPerfMonitor.getScreenSessionId()
    }

    override fun getShouldLogPerf(): Boolean {
        return screenPerfMonitor.getShouldLogPerf()
    }

    override fun onScreenActive() {
        screenPerfMonitor.onScreenActive()
    }

    override fun onScreenEnd() {
        screenPerfMonitor.onScreenEnd()
    }

    override fun onScreenInactive() {
        screenPerfMonitor.onScreenInactive()
    }

    override fun onScreenStart() {
        screenPerfMonitor.onScreenStart()
    }
}
