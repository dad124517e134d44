/*
 * Declares what a host app supplies to the Jumbo library: app, user, device and network identity,
 * the endpoint URL, extra headers, a context and logging hooks. Members with a body are defaults
 * that a host may override. Members without one must be provided. The library reads these values
 * through Jumbo.jumboAppCommunicator.
 */
package com.library.zomato.jumbo2

import android.content.Context
import android.content.SharedPreferences
import com.library.zomato.jumbo2.tables.DevicePerformance
import com.library.zomato.jumbo2.tables.JumboLocationInfo

interface JumboAppCommunicator {
    val appVersion: String

    val versionString: String

    val source: String

    val appType: String

    val networkType: String

    val userId: String

    val deviceId: String

    val marketType: String

    val cityId: Int

    val jumboUrl: String

    val extraHeaders: HashMap<String, String>

    val applicationContext: Context

    val isLogEnabled: Boolean

    fun log(TAG: String, message: String)

    fun logAndPrintException(e: Throwable)

    fun shouldDisableSSLPinningMetrics(): Boolean

    /**
     * The default of 50 applies unless the host overrides it.
     */
    val nodeSize: Int
        get() = 50

    val userDefinedLocation: JumboLocationInfo?
        get() = null

    val devicePerformanceClass: DevicePerformance?
        get() = DevicePerformance.DEVICE_PERFORMANCE_UNSPECIFIED

    val jumboAppAppearance: String?
        get() = "APPEARANCE_UNSPECIFIED"

    val kmmIdentifier: String?
        get() = null

    val jumboSystemThemeType: String?
        get() = "SYSTEM_THEME_UNSPECIFIED"

    val jumboThemeType: String?
        get() = "APP_THEME_UNSPECIFIED"

    fun shouldSendLocationMetadataHeader(): Boolean {
        return false
    }

    /**
     * This has no default, so every host must declare it, even if only as null.
     */
    val oldSharedPreferences: SharedPreferences?

    val jumboNamespace: String
        get() = ""

    /**
     * The default of 600 applies unless the host overrides it.
     */
    val jumboIntelligentSyncSeedValue: Int
        get() = 600

    fun shouldDisableJumboLog(): Boolean {
        return false
    }

    fun shouldRemoveMalformedEvents(): Boolean {
        return false
    }
}
