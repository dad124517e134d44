package com.zomato.chatsdk.location.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import kotlin.math.ln

/**
 * The share-location map view. The screen turns the map's own zoom gestures off, so a pinch here
 * zooms the attached map about its centre, where the pin stands, and the centre stays the point
 * that is sent.
 */
class ChatCustomMapView(context: Context, attrs: AttributeSet) : MapView(context, attrs) {

    private var map: GoogleMap? = null

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Each doubling of the finger span is one zoom level.
            map?.moveCamera(CameraUpdateFactory.zoomBy((ln(detector.scaleFactor.toDouble()) / ln(2.0)).toFloat()))
            return true
        }
    })

    fun attachMap(googleMap: GoogleMap) {
        map = googleMap
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }
}
