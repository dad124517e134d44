/*
 * Handles the two buttons of the location permission dialog. The primary button either opens the
 * app settings or asks Android for fine location, then tells the optional callback and logs which
 * path was taken. The secondary button logs the click and closes the activity held by the
 * callback.
 */
package com.zomato.chatsdk.utils

import android.Manifest
import androidx.core.app.ActivityCompat
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.ShareLocationPermissionCallback
import com.zomato.chatsdk.chatsdk.TrackedChatActivity

internal class LocationPermissionListener:PermissionUtils.DialogInteraction {

    val activity: TrackedChatActivity
    val listener: ShareLocationPermissionCallback?

    constructor(activity: TrackedChatActivity, listener: ShareLocationPermissionCallback?) {
        this.activity = activity
        this.listener = listener
    }

    /**
     * isSettingsButton was fixed when the dialog was built. The callback is told only after the
     * settings screen or the system request has been started.
     */
    override fun onPrimaryClick(isSettingsButton: Boolean) {
        if (isSettingsButton) {
            PermissionUtils.openAppSettings(activity)
        } else {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1
            )
        }

        listener?.onPrimaryClick(isSettingsButton)

        val jumboKeyValuePairs = HashMap<String, String>()
        jumboKeyValuePairs["VAR_IS_SETTINGS_BUTTON"] = isSettingsButton.toString()
        ZChatSDKLogger.trackJumboLogs(
            "LOCATION_PERMISSION_DIALOG_PRIMARY_BUTTON_CLICKED",
            jumboKeyValuePairs
        )
    }

    override fun onSecondaryClick() {
        ZChatSDKLogger.trackJumboLogs("LOCATION_PERMISSION_DIALOG_SECONDARY_BUTTON_CLICKED")
        // This closes the callback's own activity, if it has one, rather than the activity passed
        // to the constructor.
        listener?.activity?.finish()
    }
}
