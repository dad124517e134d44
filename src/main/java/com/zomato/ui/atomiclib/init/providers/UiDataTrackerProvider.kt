/*
 * Receives snippet and action tracking calls from the UI library and reports network availability.
 * Click and impression calls take separate optional maps of app-side parameters for each analytics
 * destination, defaulting to null. The payload method instead takes string maps that default to
 * empty. Only the action-served, snippet-used and extended-screen hooks have empty defaults, so
 * implementers must write the rest.
 */
package com.zomato.ui.atomiclib.init.providers

import android.content.Context
import com.zomato.ui.atomiclib.uitracking.TrackingData
import com.zomato.ui.atomiclib.uitracking.TrackingDataProvider

interface UiDataTrackerProvider {
    /**
     * Log event
     */
    fun trackActionServed(TAG: String, className: String?) {
        // do nothing
    }

    fun trackSnippetEvent(trackingDataProvider: TrackingDataProvider?, trackingType: String?, appSideHashMapForJumbo: Map<String, Any>? = null)

    fun trackSnippetUsed(TAG: String, className: String?) {
        // do nothing
    }

    /**
     * Takes any number of strings, including none.
     */
    fun trackSnippetTranformedForExtendedScreen(vararg vars: String) {
        // Do nothing
    }

    /**
     * Returns Boolean?, so callers must handle null apart from true and false.
     */
    fun isNetworkAvailable(context: Context?): Boolean?
    
    fun trackPayloadWithDoubleFormatting(
        trackingDataProvider: TrackingDataProvider?, 
        trigger: String?, 
        additionalParams: Map<String, String> = emptyMap(), 
        additionCleverTapParams: Map<String, String> = emptyMap(), 
        additionalAppsFlyerParams: Map<String, String> = emptyMap()
    )

    fun trackSnippetClicked(
        trackingDataProvider: TrackingDataProvider?, 
        appSideHashMapForJumbo: Map<String, Any>? = null, 
        appSideHashMapForCleverTap: Map<String, Any>? = null, 
        appSideHashMapForAppsFlyer: Map<String, Any>? = null
    )

    fun trackSnippetImpression(
        trackingDataProvider: TrackingDataProvider?, 
        appSideHashMapForJumbo: Map<String, Any>? = null, 
        appSideHashMapForCleverTap: Map<String, Any>? = null, 
        appSideHashMapForAppsFlyer: Map<String, Any>? = null
    )

    fun trackSnippetServed(trackingDatatList: List<TrackingData>?)
}
