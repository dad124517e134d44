/*
 * Handles a fused location result for the share-location activity. On the first result that
 * carries a location, it unregisters the activity's callback and forwards the fix only if a
 * request is pending. It then clears the pending flag.
 */
package com.zomato.chatsdk.chatsdk

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.zomato.chatsdk.activities.ChatSdkShareLocationActivity

class ShareLocationCallbackAdapter(val activity: ChatSdkShareLocationActivity) : LocationCallback(){
    override fun onLocationResult(locationResult: LocationResult) {
        val lastLocation = locationResult.lastLocation
        lastLocation?.let {
            // Removing updates here makes the request one-shot; results with a null lastLocation
            // are ignored and updates keep running.
            activity.locationCallback?.let{ activity.fusedLocationClient?.removeLocationUpdates(it) }
            if(activity.isLocationRequested){
                ChatSdkShareLocationActivity.onLocationUpdate(activity, lastLocation)
            }
            // Cleared even when nothing was forwarded, so a later result cannot deliver a stale
            // fix.
            activity.isLocationRequested = false
        }
    }
}
