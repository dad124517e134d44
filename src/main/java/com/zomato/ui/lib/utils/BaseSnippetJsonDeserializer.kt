/*
 * Base for Gson deserializers that turn a snippet type string into a target type through
 * SnippetCoreKitConfigHolder, keyed by TAG. The payload is then parsed with the Gson instance
 * registered under the same TAG, and each type that resolves is reported to the usage tracker.
 */
package com.zomato.ui.lib.utils

import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zomato.ui.atomiclib.init.AtomicKitConfigHolder
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.init.SnippetCoreKitConfigHolder

abstract class BaseSnippetJsonDeserializer<T>(val TAG: String) :
    JsonDeserializer<T> {

    /**
     * Holds the types already reported for as long as the deserializer lives, so a shared instance
     * reports each type once in total.
     */
    private val snippetSet: MutableSet<String> = mutableSetOf()

    fun deserializeJson(jsonObject: JsonObject?, type: String?): Any? {
        val deserializerType = SnippetCoreKitConfigHolder.getSnippetDeserializerType(TAG, type)
        if (deserializerType == null) return null
        sendSnippetUsedTracking(type)
        // The payload comes from "data" first and falls back to a field named after the type
        // itself.
        val jsonElement = jsonObject?.get("data") ?: jsonObject?.get(type)
        return AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(jsonElement, deserializerType)
    }

    fun deserializeUiConfig(uiConfigJsonObject: JsonElement?, type: String?): Any? {
        return SnippetCoreKitConfigHolder.getUiConfigDeserializerType(TAG, uiConfigJsonObject, type)
    }

    // Reports each snippet type only once per deserializer instance
    fun sendSnippetUsedTracking(className: String?) {
        if(className==null) return
        try {
            if(snippetSet.add(className))
                AtomicUiKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackSnippetUsed(TAG, className)
        } catch (e: Throwable) {
            AtomicUiKit.uiKitBridgeProvider?.logException(e)
        }
    }
}
