/*
 * Handles touches on the camera preview: every event goes to the pinch detector, and a finger lift
 * outside a pinch becomes tap-to-focus. The tap is mapped to a metering point over the preview's
 * size, the focus overlay is shown, and autofocus starts on that point. Its future is handed to
 * FocusResultTask, which runs on the preview's executor.
 */
package com.zomato.android.zmediakit.photos.photos.view

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.SurfaceOrientedMeteringPointFactory

import com.zomato.ui.atomiclib.init.AtomicUiKit

class PreviewTouchListener(
    private val scaleDetector: ScaleGestureDetector,
    private val preview: CameraXPreview
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The detector sees every event first so pinch tracking covers the whole gesture.
        scaleDetector.onTouchEvent(event)
        return when (event.action) {
            // Returning true for the down keeps later move and up events coming to this listener.
            MotionEvent.ACTION_DOWN -> true
            MotionEvent.ACTION_UP -> {
                if (!scaleDetector.isInProgress) {
                    // previewView must be set before any tap; these !! calls sit outside the try,
                    // so a null throws from onTouch.
                    val factory = SurfaceOrientedMeteringPointFactory(
                        preview.previewView!!.width.toFloat(),
                        preview.previewView!!.height.toFloat()
                    )
                    // Coordinates are normalised by the preview size: a tap at (540, 960) on a
                    // 1080×1920 preview gives the centre point (0.5, 0.5).
                    val point = factory.createPoint(event.x, event.y)
                    try {
                        preview.showInitialOverlap(event.x, event.y)
                        val cameraController = preview.cameraController
                        val cameraControl = cameraController?.cameraControl

                        // Start focus+metering with auto-cancel disabled
                        val future = if (cameraController != null && cameraControl != null) {
                            // With auto-cancel disabled, the focus lock holds until another action
                            // replaces it.
                            val autoFocusAction =
                                FocusMeteringAction.Builder(
                                    point,
                                    FocusMeteringAction.FLAG_AF
                                )
                                    .disableAutoCancel()
                                    .build()
                            cameraControl.startFocusAndMetering(autoFocusAction)
                        } else {
                            null
                        }
                        // Establish a future callback to listen to focus result
                        if (future != null) {
                            // The listener runs only once the future completes, so the get() in
                            // FocusResultTask does not wait.
                            future.addListener(
                                FocusResultTask(future, preview),
                                preview.executor
                            )
                        }
                    } catch (e: CameraInfoUnavailableException) {
                        AtomicUiKit.logException(e)
                    } catch (e: Throwable) {
                        AtomicUiKit.logException(e)
                    }
                    true
                } else {
                    // Lifting at the end of a pinch does not focus and reports the event
                    // unhandled.
                    false
                }
            }

            else -> scaleDetector.isInProgress
        }
    }

}
