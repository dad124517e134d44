/*
 * Builds a URL for a fallback web form from the SDK's user id, network client id and endpoint
 * prefix plus the caller's url, logs an impression, then replaces the given activity with a
 * WebView showing that URL. Nothing happens if any of those three SDK values is null.
 */
package com.zomato.chatsdk.chatsdk

import android.app.Activity
import android.content.Intent
import com.google.common.base.Charsets
import com.zomato.chatsdk.activities.WebViewActivity
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.dataClassToString
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.data.WebviewFallbackData
import java.net.URLEncoder

object WebviewFallbackLauncher {

    fun openDowntimeForm(activity: Activity, url: String?) {
        val userId = ChatSdk.sdkInitInterface?.appUserID
        // The endpoint prefix is used as the order id, both in the payload and in the tracking
        // event.
        val orderId = ChatCoreApiServiceEndPoints.prefix
        val appId = ChatSdk.sdkInitInterface?.networkClientId
        if (userId != null && orderId != null && appId != null) {
            val cartUrl =
                WebviewFallbackData(userId, appId, orderId, url)
                    .let { data ->
                        try {
                            // The payload is serialized and URL-encoded to fit the meta query
                            // parameter; if encoding throws, meta is left empty and the form still
                            // opens.
                            URLEncoder.encode(
                                dataClassToString(data),
                                Charsets.UTF_8.name()
                            )
                        } catch (e: Exception) {
                            ZChatSDKLogger.logAndPrintException(e)
                            ""
                        }
                    }
            val fallbackUrl = "https://www.foodapp.example/os-lite?meta=$cartUrl"
            ZChatSDKLogger.trackJumboLogs(
                "OS_DOWNTIME_FORM_IMPRESSION",
                null,
                orderId
            )
            // A finishing or destroyed activity gets no launch, though the impression is already
            // logged.
            activity.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
                val intent = Intent(
                    activity,
                    WebViewActivity::class.java
                )
                intent.putExtra("URL", fallbackUrl)
                activity.startActivity(intent)
                // Finishing the caller leaves the WebView in its place on the back stack.
                activity.finish()
            }
        }
    }
}
