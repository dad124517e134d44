/*
 * Responds to a location lookup made while replying to a message. When a fix arrives, or none
 * arrives but the GPS provider is enabled, it opens the share-location flow on the activity with
 * the message id and reply details. The Location itself is not passed on. Otherwise it asks
 * LocationHelper to check location settings.
 */
package com.zomato.chatsdk.chatsdk

import android.location.Location
import com.zomato.chatsdk.activities.ChatSDKMainActivity
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.init.ChatSdk

class ReplyLocationCallback(
    val activity: ChatSDKMainActivity,
    val messageId: String,
    val replyData: ReplyData?,
    val replyPosition: Int?
) : LocationHelper.LastLocationCallback {

    override fun onLocationReceived(location: Location) {
        activity.launchShareLocation(
            messageId,
            replyData,
            replyPosition
        )
    }

    override fun onLocationUnavailable() {
        val appContext = ChatSdk.applicationContext
        if (appContext != null && LocationHelper.isGpsProviderEnabled(appContext)) {
            activity.launchShareLocation(
                messageId,
                replyData,
                replyPosition
            )
        } else {
            // The settings check runs only while the activity is neither finishing nor destroyed;
            // otherwise nothing happens.
            activity.takeIf {
                !it.isFinishing &&
                        !it.isDestroyed
            }?.let {
                LocationHelper.checkLocationSettings(it)
            }
        }
    }
}
