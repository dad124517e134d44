/*
 * Wraps Google Play services location calls for chat screens. requestLastLocation asks the fused
 * provider for its cached last location, reports the outcome to a LastLocationCallback and logs
 * each outcome with the time it took. checkLocationSettings checks the device against the shared
 * high-accuracy request and, on a resolvable failure, shows the system dialog for changing
 * settings. isGpsProviderEnabled only checks the list of enabled providers.
 */
package com.zomato.chatsdk.chatsdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger

object LocationHelper {

    /**
     * One shared high-accuracy request (1000 ms interval, 500 ms fastest), used to check device
     * settings and, from ShareLocationCallback, to request updates.
     */
    val locationRequest: LocationRequest? = LocationRequest.create()?.apply {
        interval = 1000
        fastestInterval = 500
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
    }

    /**
     * Receives the outcome of requestLastLocation: onLocationUnavailable for a null result, a
     * failed task or a SecurityException, and onLocationReceived otherwise.
     */
    interface LastLocationCallback {
        fun onLocationUnavailable()
        fun onLocationReceived(location: Location)
    }

    fun isGpsProviderEnabled(application: Application): Boolean {
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        // Only enabled providers are listed, and a missing LocationManager counts as disabled.
        val availableProviders = locationManager?.getProviders(true) ?: return false
        return availableProviders.any { it == LocationManager.GPS_PROVIDER }
    }

    fun requestLastLocation(activity: TrackedChatActivity, lastLocationListener: LastLocationCallback,
                                                locationService: FusedLocationProviderClient) {
        // The result arrives asynchronously through the task listeners; startTime lets each
        // outcome log how many milliseconds the lookup took.
        try {
            val startTime = System.currentTimeMillis()

            locationService.lastLocation
                    .addOnSuccessListener { onLastLocationResult(lastLocationListener, startTime, it) }
                    .addOnFailureListener { onLastLocationFailure(lastLocationListener, startTime, it) }
        } catch (se: SecurityException) {
            lastLocationListener.onLocationUnavailable()
            ZChatSDKLogger.logToLogcat(se)

            ZChatSDKLogger.trackJumboLogs("LOCATION_SECURITY_EXCEPTION", null,
                    se.message, null, null)
        }
    }

    private fun onLastLocationResult(lastLocationListener: LastLocationCallback, startTime: Long, location: Location?) {
        // The fused provider can report success with no location, for example when none is cached
        // yet; this is handled like a failure but logged under its own event.
        if (location == null) {
            lastLocationListener.onLocationUnavailable()
            ZChatSDKLogger.trackJumboLogs("LAST_LOCATION_RETURNED_NULL", hashMapOf(
                    "time_taken" to (System.currentTimeMillis() - startTime).toString()
            ))
            return
        }
        lastLocationListener.onLocationReceived(location)
        ZChatSDKLogger.trackJumboLogs("LOCATION_LAST_LOCATION_FETCH_SUCCESS", hashMapOf(
                "time_taken" to (System.currentTimeMillis() - startTime).toString()
        ))
    }

    private fun onLastLocationFailure(lastLocationListener: LastLocationCallback, startTime: Long, exception: Exception) {
        lastLocationListener.onLocationUnavailable()
        ZChatSDKLogger.logToLogcat(exception)
        ZChatSDKLogger.trackJumboLogs("LOCATION_LAST_LOCATION_FETCH_FAILED", hashMapOf(
                "time_taken" to (System.currentTimeMillis() - startTime).toString()
        ))
    }

    fun checkLocationSettings(activity: TrackedChatActivity) {
        // The activity receives the user's choice from the resolution dialog in onActivityResult
        // under this request code.
        val REQUEST_CHECK_SETTINGS = 2
        // Without a request nothing is checked; a passing check needs no action, so only failures
        // are handled.
        locationRequest?.let { locationRequest ->
            val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
            val settingsClient = LocationServices.getSettingsClient(activity)
            settingsClient.checkLocationSettings(builder.build())
                    .addOnFailureListener {
                        resolveLocationException(activity, REQUEST_CHECK_SETTINGS, it)
                    }
        }
    }

    private fun resolveLocationException(activity: Activity, requestCode: Int, e: Exception) {
        // Only a ResolvableApiException can show the settings dialog; any other failure, or an
        // error while launching the dialog, is only logged.
        if (e is ResolvableApiException) {
            // Show dialog by calling startResolutionForResult().
            try {
                e.startResolutionForResult(activity, requestCode)
            } catch (ex: Exception) {
                ZChatSDKLogger.logAndPrintException(ex)
            }

        } else {
            ZChatSDKLogger.logAndPrintException(e)
        }
    }


}
