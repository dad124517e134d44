/*
 * Holds device-performance and theme settings as a serializable value and turns them into a JSON
 * object under the four companion keys. Any field a caller leaves out takes its unspecified or
 * light-appearance default.
 */
package com.library.zomato.jumbo2.tables

import java.io.Serializable
import org.json.JSONObject

data class JumboAppInfo(val devicePerformance: DevicePerformance =
                            DevicePerformance.DEVICE_PERFORMANCE_UNSPECIFIED,
                        val themeType: String = "APP_THEME_UNSPECIFIED",
                        val systemTheme: String = "SYSTEM_THEME_UNSPECIFIED",
                        val appAppearance: String = "APPEARANCE_LIGHT") : Serializable {
    companion object {

        const val DEVICE_PERFORMANCE = "device_performance"

        const val THEME = "theme"

        const val SYSTEM_THEME = "system_theme"

        const val APP_APPEARANCE = "app_appearance"

    }

    fun toJSONObject(): JSONObject {
        val appInfoJsonObject = JSONObject()
        // The DevicePerformance value is stored as an object, not turned into a string here as the
        // three theme fields are.
        appInfoJsonObject.put(DEVICE_PERFORMANCE, devicePerformance)
        appInfoJsonObject.put(THEME, themeType)
        appInfoJsonObject.put(SYSTEM_THEME, systemTheme)
        appInfoJsonObject.put(APP_APPEARANCE, appAppearance)
        return appInfoJsonObject
    }
}
