/*
 * Stores AtomicKitConfig instances by tag and answers lookups from them, falling back to
 * AtomicUiKit.uiKitBridgeProvider.
 */
package com.zomato.ui.atomiclib.init

import com.google.gson.Gson

import java.lang.reflect.Type

object AtomicKitConfigHolder {

    private val atomicKitConfigs: HashMap<String, AtomicKitConfig> = HashMap()

    fun initialize(tag: String, atomicKitConfig: AtomicKitConfig) {
        // Registering a tag again replaces its earlier config.
        atomicKitConfigs[tag] = atomicKitConfig
    }

    fun getClickActionDeserializerType(tag: String, type: String, deserializerType: String? = null): Type? {
        var clickActionType = atomicKitConfigs[tag]?.getClickActionDeserializerType(type, deserializerType)
        // An unknown tag or a null result falls through to the bridge; null if that is unset too.
        if (clickActionType != null) return clickActionType
        clickActionType = AtomicUiKit.uiKitBridgeProvider?.getAction(type, deserializerType)
        return clickActionType
    }

    fun getGsonInstance(tag: String) : Gson? {
        var gson = atomicKitConfigs[tag]?.getGsonInstance()
        if (gson != null) return gson
        gson = AtomicUiKit.uiKitBridgeProvider?.getGsonInstance()
        return gson
    }
}
