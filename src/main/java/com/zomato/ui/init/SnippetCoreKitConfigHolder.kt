/*
 * Keeps one snippet config per tag and resolves deserializer types through it. Each lookup first
 * asks the config registered under the tag. If no config is registered, or it returns null, the
 * lookup falls back to the global bridge provider on SnippetCoreUiKit. It yields null when neither
 * gives a type. initialize must run for a tag before that tag's own config is consulted.
 */
package com.zomato.ui.init

import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.util.HashMap

object SnippetCoreKitConfigHolder {

    private val configs: HashMap<String, SnippetCoreKitConfig> = HashMap()

    /**
     * Registers the config to be used for the given tag.
     */
    fun initialize(tag: String, config: SnippetCoreKitConfig) {
        // Calling this again with the same tag replaces the earlier config.
        configs[tag] = config
    }

    fun getBgLayoutDeserializerType(tag: String, type: String?): Type? {
        return configs[tag]?.let {
            it.getBgLayoutDeserializerType(type)
        }
            ?: SnippetCoreUiKit.uiKitBridgeProvider
                ?.getBgLayoutDeserializerType(type)
    }

    fun getSnippetDeserializerType(tag: String, type: String?): Type? {
        return configs[tag]?.let {
            it.getSnippetDeserializerType(type)
        }
            ?: SnippetCoreUiKit.uiKitBridgeProvider
                ?.getSnippetDeserializerType(type)
    }

    fun getSnippetFooterDeserializerType(tag: String, type: String?): Type? {
        return configs[tag]?.let {
            it.getSnippetFooterDeserializerType(type)
        }
            ?: SnippetCoreUiKit.uiKitBridgeProvider
                ?.getSnippetFooterDeserializerType(type)
    }

    fun getSnippetHeaderDeserializerType(tag: String, type: String?): Type? {
        return configs[tag]?.let {
            it.getSnippetHeaderDeserializerType(type)
        }
            ?: SnippetCoreUiKit.uiKitBridgeProvider
                ?.getSnippetHeaderDeserializerType(type)
    }

    /**
     * Unlike the other lookups, this one passes the tag and the raw JSON on and returns an untyped
     * result.
     */
    fun getUiConfigDeserializerType(tag: String, uiConfigJsonObject: JsonElement?, type: String?): Any? {
        return configs[tag]?.let {
            it.getUiConfigDeserializerType(tag, uiConfigJsonObject, type)
        }
            ?: SnippetCoreUiKit.uiKitBridgeProvider
                ?.getUiConfigDeserializerType(tag, uiConfigJsonObject, type)
    }
}
