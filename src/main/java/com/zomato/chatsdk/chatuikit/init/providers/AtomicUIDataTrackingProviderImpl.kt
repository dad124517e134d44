package com.zomato.chatsdk.chatuikit.init.providers

import android.content.Context
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.ui.atomiclib.init.providers.UiDataTrackerProvider
import com.zomato.ui.atomiclib.uitracking.TrackingData
import com.zomato.ui.atomiclib.uitracking.TrackingDataProvider

/**
 * The snippet kits' tracker inside the chat: snippet events go to the host's analytics bridge under
 * their tracking type, and the network state is the host's.
 */
object AtomicUIDataTrackingProviderImpl : UiDataTrackerProvider {

    override fun trackSnippetEvent(trackingDataProvider: TrackingDataProvider?, trackingType: String?, appSideHashMapForJumbo: Map<String, Any>?) {
        trackingType ?: return
        ChatUiKit.trackJumboEvent(trackingType, appSideHashMapForJumbo?.mapValuesTo(HashMap()) { it.value.toString() })
    }

    override fun isNetworkAvailable(context: Context?): Boolean? = ChatUiKit.chatUiInitInterface?.isNetworkAvailable()

    override fun trackPayloadWithDoubleFormatting(
        trackingDataProvider: TrackingDataProvider?,
        trigger: String?,
        additionalParams: Map<String, String>,
        additionCleverTapParams: Map<String, String>,
        additionalAppsFlyerParams: Map<String, String>
    ) {
        trigger ?: return
        ChatUiKit.trackJumboEvent(trigger, HashMap(additionalParams))
    }

    override fun trackSnippetClicked(
        trackingDataProvider: TrackingDataProvider?,
        appSideHashMapForJumbo: Map<String, Any>?,
        appSideHashMapForCleverTap: Map<String, Any>?,
        appSideHashMapForAppsFlyer: Map<String, Any>?
    ) {
    }

    override fun trackSnippetImpression(
        trackingDataProvider: TrackingDataProvider?,
        appSideHashMapForJumbo: Map<String, Any>?,
        appSideHashMapForCleverTap: Map<String, Any>?,
        appSideHashMapForAppsFlyer: Map<String, Any>?
    ) {
    }

    override fun trackSnippetServed(trackingDatatList: List<TrackingData>?) {
    }
}
