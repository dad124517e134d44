package com.zomato.kits.zcommonscore.vernac

import android.content.Context
import android.content.res.Resources
import android.os.LocaleList
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import com.zomato.kits.zcommonscore.CommonCoreUtils
import java.util.Locale

/**
 * Utility for creating locale-configured contexts.
 */
object LangConfiguredContextUtils {

    /**
     * Creates a configuration context with language support disabled (forces English).
     *
     * When language support is disabled in the config for [tag], this method:
     * 1. Reads the country from the default locale
     * 2. Pins the locale to English with the same country
     * 3. Updates all framework configurations to English
     * 4. Returns a new context with the English configuration
     *
     * @param base The base context to create configuration from
     * @param tag The tag used to look up the language support config
     * @return Original context if language support is enabled or no config is found, or a new context configured for English
     */
    @JvmStatic
    fun createConfigurationContext(base: Context, tag: String?): Context {
        // Any failure, including in the config lookup, returns base unchanged, but global locale
        // steps that already ran before the failure are not undone.
        return try {
            val vernacConfig = CommonCoreUtils.getVernacConfig(tag)
            // A missing config counts as enabled, so only an explicit false forces English.
            val isLanguageSupportEnabled = vernacConfig?.isLanguageSupportEnabled ?: true

            if (!isLanguageSupportEnabled) {
                // Take whatever the device reports as country, but pin language to English
                val country = Locale.getDefault().country // e.g. "IN", "US", "GB"
                // If the default locale has no country, this becomes plain "en" with an empty
                // country.
                val forcedEnglish = Locale("en", country)

                // Align JVM default locale
                Locale.setDefault(forcedEnglish)

                // Update the base context's configuration and produce a new derived context
                val baseConfig = base.resources.configuration
                baseConfig.setLocale(forcedEnglish)
                baseConfig.setLocales(LocaleList(forcedEnglish))

                // Align system-level config (for code using Resources.getSystem())
                val systemConfig = Resources.getSystem().configuration
                systemConfig.setLocales(LocaleList(forcedEnglish))

                // Align AppCompat's per-app locales
                AppCompatDelegate.setApplicationLocales(
                    LocaleListCompat.create(forcedEnglish)
                )

                // Only this derived context carries the English configuration; when support is
                // enabled the caller gets base itself.
                base.createConfigurationContext(baseConfig)
            } else {
                base
            }
        } catch (ignored: Throwable) {
            // Ignore; fallback to original base context
            base
        }
    }
}
