// Stand-in for the entry to the fused location provider. On a device the provider is a service of
// Google Play services, which cannot be had here, so its clients hand on to the platform's
// LocationManager (GPS, else network): the position is the one the device, or Robolectric's
// location shadow, reports. Only the members the chat SDK calls are answered.
package com.google.android.gms.location

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import android.location.LocationListener as PlatformListener

object LocationServices {

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val listeners = ConcurrentHashMap<LocationCallback, PlatformListener>()
        val provider = { if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) LocationManager.GPS_PROVIDER else LocationManager.NETWORK_PROVIDER }
        return client(FusedLocationProviderClient::class.java) { name, args ->
            when {
                name == "getLastLocation" && args.isEmpty() -> {
                    requirePermission(context)
                    Tasks.forResult<Location?>(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                        ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER))
                }
                name == "requestLocationUpdates" && args.size == 3 && args[1] is LocationCallback -> {
                    requirePermission(context)
                    val callback = args[1] as LocationCallback
                    val listener = PlatformListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
                    listeners.put(callback, listener)?.let(manager::removeUpdates)
                    // Only the request's interval is passed on, with a minimum distance of 0. The
                    // request's priority is not used here, whereas the fused provider uses it to
                    // choose its location sources.
                    manager.requestLocationUpdates(provider(), (args[0] as LocationRequest).intervalMillis, 0f, listener, args[2] as Looper)
                    Tasks.forResult<Void?>(null)
                }
                name == "removeLocationUpdates" && args.size == 1 && args[0] is LocationCallback -> {
                    listeners.remove(args[0])?.let(manager::removeUpdates)
                    Tasks.forResult<Void?>(null)
                }
                else -> throw UnsupportedOperationException("$name is not part of the location stand-in")
            }
        }
    }

    /** The settings check passes while GPS is on; else it asks, through the system's location settings, to turn it on. */
    @JvmStatic
    fun getSettingsClient(context: Context): SettingsClient = client(SettingsClient::class.java) { name, _ ->
        if (name != "checkLocationSettings") throw UnsupportedOperationException("$name is not part of the location stand-in")
        // The settings request passed in is ignored and only GPS is checked, whereas the real
        // settings client judges the location requests it is given.
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Tasks.forResult(LocationSettingsResponse(LocationSettingsResult(Status.RESULT_SUCCESS, null)))
        } else {
            val settings = PendingIntent.getActivity(context, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
            Tasks.forException<LocationSettingsResponse>(
                ResolvableApiException(Status(CommonStatusCodes.RESOLUTION_REQUIRED, "location is off", settings))
            )
        }
    }

    private fun requirePermission(context: Context) {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) throw SecurityException("no location permission")
    }

    private fun <T> client(type: Class<T>, answer: (String, Array<out Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "${type.simpleName} stand-in"
                else -> answer(method.name, args ?: emptyArray())
            }
        })
}
