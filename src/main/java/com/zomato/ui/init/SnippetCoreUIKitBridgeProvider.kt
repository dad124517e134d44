/*
 * Host-implemented contract that adds deserializer lookups to the atomic kit's bridge; only the
 * performance tracker config has no default and must be supplied.
 */
package com.zomato.ui.init

import com.zomato.ui.atomiclib.init.providers.AtomicUIKitBridgeProvider
import com.zomato.ui.atomiclib.utils.rv.AsyncLayoutInflaterFactory
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.PerformanceAnalysisTrackerConfig
import com.zomato.ui.atomiclib.utils.video.toro.ExoplayerHttpConfigCallback

interface SnippetCoreUIKitBridgeProvider : SnippetDeserializerProvider, AtomicUIKitBridgeProvider {
    /**
     * When this returns null, SnippetCoreUiKit builds a fresh default AsyncLayoutInflaterFactory
     * instead.
     */
    fun getAsyncLayoutInflaterFactory(): AsyncLayoutInflaterFactory? {
        return null
    }

    fun getPerformanceAnalysisTrackerConfig(): PerformanceAnalysisTrackerConfig

    fun getExoplayerHttpConfigCallback(): ExoplayerHttpConfigCallback =
        object : ExoplayerHttpConfigCallback {}
}
