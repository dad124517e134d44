// Stand-in for the map view. On a device the map and its tiles are drawn by a renderer that
// Google Play services loads, which cannot be had here; this view draws no map. The GoogleMap it
// hands out is the library's own, over a delegate that keeps the camera (target, zoom, bearing,
// tilt, within the zoom preferences) and the settings it is given, so the code that moves the
// camera and reads its target runs as on a device.
package com.google.android.gms.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import java.lang.reflect.Proxy

open class MapView : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, options: GoogleMapOptions?) : super(context)

    private val map by lazy { GoogleMap(mapDelegate()) }

    /** The map is ready at once; the callback runs on the main thread after this call returns. */
    open fun getMapAsync(callback: OnMapReadyCallback) {
        CameraUpdateFactory.zza(cameraUpdates)
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map) }
    }

    open fun onCreate(savedInstanceState: Bundle?) {}
    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onDestroy() {}
    open fun onLowMemory() {}
    open fun onSaveInstanceState(outState: Bundle) {}

    private fun mapDelegate(): IGoogleMapDelegate {
        var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
        var minZoom = 2f
        var maxZoom = 21f
        val ui = delegate(IUiSettingsDelegate::class.java) { _, _ -> Unanswered }
        return delegate(IGoogleMapDelegate::class.java) { name, args ->
            when (name) {
                "getCameraPosition" -> camera
                "moveCamera", "animateCamera", "animateCameraWithCallback", "animateCameraWithDurationAndCallback" -> {
                    @Suppress("UNCHECKED_CAST")
                    val move = ObjectWrapper.unwrap<Any>(args[0] as IObjectWrapper) as (CameraPosition) -> CameraPosition
                    val moved = move(camera)
                    camera = CameraPosition(moved.target, moved.zoom.coerceIn(minZoom, maxZoom), moved.tilt, moved.bearing)
                    null
                }
                "setMinZoomPreference" -> { minZoom = args[0] as Float; null }
                "setMaxZoomPreference" -> { maxZoom = args[0] as Float; null }
                "getUiSettings" -> ui
                else -> Unanswered
            }
        }
    }

    private object Unanswered

    private companion object {
        /** A camera update is the change it makes to the camera position. */
        val cameraUpdates = delegate(ICameraUpdateFactoryDelegate::class.java) { name, args ->
            val change: (CameraPosition) -> CameraPosition = when (name) {
                "newCameraPosition" -> { _ -> args[0] as CameraPosition }
                "zoomBy" -> { camera -> CameraPosition(camera.target, camera.zoom + args[0] as Float, camera.tilt, camera.bearing) }
                else -> throw UnsupportedOperationException("$name is not part of the map stand-in")
            }
            ObjectWrapper.wrap(change)
        }

        /** Answers what [answer] knows; other setters are kept, and their getters give back the kept value. */
        fun <T> delegate(type: Class<T>, answer: (String, Array<out Any?>) -> Any?): T {
            val kept = HashMap<String, Any?>()
            return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, arguments ->
                val args = arguments ?: emptyArray()
                val given = when (method.name) {
                    "equals" -> proxy === args[0]
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> "${type.simpleName} stand-in"
                    "asBinder" -> null
                    else -> answer(method.name, args)
                }
                when {
                    given !== Unanswered -> given
                    method.name.startsWith("set") && args.size == 1 -> {
                        kept[method.name.removePrefix("set")] = args[0]
                        if (method.returnType == Boolean::class.javaPrimitiveType) true else null
                    }
                    method.returnType == Boolean::class.javaPrimitiveType ->
                        kept[method.name.removePrefix("is")] as? Boolean ?: false
                    method.returnType == Void.TYPE -> null
                    else -> throw UnsupportedOperationException("${method.name} is not part of the map stand-in")
                }
            })
        }
    }
}
