/*
 * Resolves string and text resources through an optional VernacStringsProvider, using the
 * resource's entry name and the current locale. When the provider has no value, the call falls
 * back to the wrapped Resources. Any exception during the lookup is wrapped in an IOException and
 * sent to the communicator, after which the normal resource value is returned. The formatted
 * getString has to be overridden separately because the inherited version forwards straight to the
 * wrapped object and skips these overrides.
 */
package com.zomato.kits.zcommonscore.vernac.resources

import android.content.res.Resources

import androidx.core.os.ConfigurationCompat

import com.zomato.kits.zcommonscore.init.ZCommonCore
import com.zomato.kits.zcommonscore.vernac.contextwrapper.VernacStringsProvider

import java.io.IOException
import java.util.Locale

class VernacResources(baseResources: Resources, vernacStringsProvider: VernacStringsProvider? = null) :
    ResourcesWrapper(baseResources) {

    /**
     * When this is null, every override here behaves like plain ResourcesWrapper.
     */
    val stringsProvider: VernacStringsProvider? = vernacStringsProvider

    /**
     * Uses the first locale in the configuration. For a list of hi-IN then en-US this gives hi-IN.
     * If the list is empty, get(0) is null and the JVM default locale is used instead.
     */
    fun resolveLocale(): Locale {
        return ConfigurationCompat.getLocales(configuration).get(0) ?: Locale.getDefault()
    }

    override fun getString(id: Int): String {
        return try {
            // Entry name without package or type. For example, a string declared as app_name gives
            // the key "app_name".
            val key = getResourceEntryName(id)
            // A missing provider or a null value both fall back to the wrapped resource.
            stringsProvider?.getVernacString(key, resolveLocale()) ?: super.getString(id)
        } catch (e: Exception) {
            ZCommonCore.getCommunicator()?.onThrowable(
                IOException(
                    "Exception while retrieving vernac string for resource name: ${runCatching {
                        getResourceEntryName(
                            id
                        )
                    }.getOrNull()}, id: $id",
                    e
                )
            )
            // The fallback runs after reporting. If the id itself is invalid, this call can still
            // throw.
            super.getString(id)
        }
    }

    override fun getText(id: Int): CharSequence {
        return try {
            val key = getResourceEntryName(id)
            stringsProvider?.getVernacString(key, resolveLocale()) ?: super.getText(id)
        } catch (e: Exception) {
            ZCommonCore.getCommunicator()?.onThrowable(
                IOException(
                    "Exception while retrieving vernac text for resource name: ${runCatching {
                        getResourceEntryName(
                            id
                        )
                    }.getOrNull()}, id: $id",
                    e
                )
            )
            super.getText(id)
        }
    }

    override fun getString(id: Int, vararg formatArgs: Any?): String {
        return try {
            val key = getResourceEntryName(id)
            val resourceValue = stringsProvider?.getVernacString(key, resolveLocale())
            // The provider's text is formatted here with the resolved locale. For example, "%d
            // items" with 3 gives "3 items", and the locale controls digit and separator style. A
            // format string that does not match the arguments throws and lands in the catch below.
            if (resourceValue != null) String.format(resolveLocale(), resourceValue, *formatArgs)
            else super.getString(id, *formatArgs)
        } catch (e: Exception) {
            // The key and the provider value are fetched again, each inside runCatching, only to
            // build the report message. A failure in these extra lookups cannot hide the original
            // exception.
            val key = runCatching { getResourceEntryName(id) }.getOrNull()
            var resourceString: String? = null
            key?.let {
                resourceString = runCatching {
                    stringsProvider?.getVernacString(it, resolveLocale())
                }.getOrNull()
            }
            ZCommonCore.getCommunicator()?.onThrowable(
                IOException(
                    "Exception while fetching string and formatting resource id $key with resource string $resourceString and format args ${formatArgs.asList().joinToString(",")}",
                    e
                )
            )
            // Formats the wrapped object's own string with the same arguments.
            super.getString(id, *formatArgs)
        }
    }

    override fun getText(id: Int, def: CharSequence): CharSequence {
        return try {
            val key = getResourceEntryName(id)
            stringsProvider?.getVernacString(key, resolveLocale()) ?: super.getText(id, def)
        } catch (e: Exception) {
            ZCommonCore.getCommunicator()?.onThrowable(
                IOException(
                    "Exception while retrieving vernac text for resource name: ${runCatching {
                        getResourceEntryName(
                            id
                        )
                    }.getOrNull()}, id: $id, default value: $def",
                    e
                )
            )
            super.getText(id, def)
        }
    }
}
