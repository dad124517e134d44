/*
 * Handles LocationHelper's last-location callback for the share-location activity. A received fix
 * is passed on to the activity only when sendLocationUpdates is set. When no last location exists,
 * one of two things happens. If GPS is off or there is no app context, a settings check runs while
 * the activity is alive. Otherwise, the activity's own callback is subscribed to fused location
 * updates on the main looper.
 */
package com.zomato.chatsdk.chatsdk

import android.location.Location
import android.os.Looper
import com.zomato.chatsdk.activities.ChatSdkShareLocationActivity
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.init.ChatSdk

class ShareLocationCallback(
    private val sendLocationUpdates: Boolean,
    private val activity: ChatSdkShareLocationActivity
) : LocationHelper.LastLocationCallback {
    override fun onLocationReceived(location: Location) {
        if (sendLocationUpdates) {
            ChatSdkShareLocationActivity.onLocationUpdate(activity, location)
        }
    }

    override fun onLocationUnavailable() {
        // Recorded before either branch, so the activity knows whether updates were wanted even
        // when only the settings check runs.
        activity.isLocationRequested = sendLocationUpdates
        val application = ChatSdk.applicationContext
        if (application == null || !LocationHelper.isGpsProviderEnabled(application)) {
            activity.let { activity ->
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity
                } else{
                    null
                }
            }?.let {
                LocationHelper.checkLocationSettings(it)
            }
            return
        }
        // requestLocationUpdates throws SecurityException without location permission. It is
        // logged and tracked, and no retry follows.
        try {
            // A null request, callback or client skips the subscription without any notice.
            LocationHelper.locationRequest?.let { locationRequest ->
                activity.locationCallback?.let { locationCallback ->
                    activity.fusedLocationClient?.requestLocationUpdates(
                        locationRequest,
                        locationCallback,
                        Looper.getMainLooper()
                    )
                }
            }
        } catch (e: SecurityException) {
            ZChatSDKLogger.logToLogcat(e)
            ZChatSDKLogger.trackJumboLogs("LOCATION_SECURITY_EXCEPTION", extra1 = e.message)
        }
    }
}
