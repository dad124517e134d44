/*
 * Wraps a lifecycle-bound CameraX controller to show a live preview, take photos and record video
 * into caller-supplied files, and report each outcome as a (code, URI) pair on a LiveData.
 * Construction binds the controller and attaches it to the preview view. Once the camera provider
 * is ready, it installs pinch-to-zoom and the touch listener. Capture callbacks run on one
 * background executor, so results are posted, and each saved file is handed to the media scanner
 * before success is posted. Call enablePhotoCapture or enableVideoCapture before capturing, and
 * call clean when done to drop pending preview callbacks and release the controller.
 */
package com.zomato.android.zmediakit.photos.photos.view

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.MimeTypeMap
import android.widget.ImageView
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Recording
import androidx.camera.video.VideoRecordEvent
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.camera.view.video.AudioConfig
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.init.ZMediaKit
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraXPreview @JvmOverloads constructor(
    private val context: Context,
    lifecycleOwner: LifecycleOwner,
    val previewView: PreviewView?,
    private val focusOverlay: ImageView? = null,
    private val previewOverlay: ImageView? = null,
) {
    /**
     * Single background thread that receives photo-saved callbacks and video record events.
     * Results leave it through postValue rather than setValue, because LiveData's setValue must
     * run on the main thread.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    var cameraController: LifecycleCameraController? = null
    /**
     * The active video recording, set by captureVideo and cleared when a Finalize event arrives or
     * stopRecording runs.
     */
    private var recording: Recording? = null

    // Preview-flicker handler.
    var handler: Handler? = null
    /**
     * Created in setUpTouchOps only when a focus overlay exists, and null otherwise.
     */
    var blinker: OverlayBlinker? = null

    companion object {
        /**
         * Milliseconds the preview stays hidden behind the overlay during a photo flicker.
         */
        const val FLICKER_PREVIEW_DURATION: Long = 100
        /**
         * First element of every posted result pair: success carries the saved URI, and failure
         * carries null.
         */
        const val CAPTURE_RESPONSE_SUCCESS = 0
        const val CAPTURE_RESPONSE_FAIL = 1

        @JvmStatic
        private fun onImageScanned(path: String?, uri: Uri?) {
            AtomicUiKit.log("CameraXPreview", "Image capture scanned into media store: $uri")
        }

        @JvmStatic
        private fun onVideoScanned(path: String?, uri: Uri?) {
            AtomicUiKit.log("CameraXPreview", "Video capture scanned into media store: $uri")
        }

        @JvmStatic
        private fun setUpTouchOps(cameraXPreview: CameraXPreview) {
            val listener =
                object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    // Multiplies the current zoom ratio by the pinch factor. For example, a ratio
                    // of 2.0 with a scale factor of 1.1 requests 2.2. Returning true tells the
                    // detector the factor was consumed, so the next factor is relative to this
                    // event.
                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        // Scale the current zoom ratio by the pinch factor
                        val currentZoomRatio: Float =
                            cameraXPreview.cameraController?.cameraInfo?.zoomState?.value?.zoomRatio
                                ?: 0F
                        val delta = detector.scaleFactor
                        cameraXPreview.cameraController?.cameraControl?.setZoomRatio(currentZoomRatio * delta)
                        return true
                    }
                }

            val detector = ScaleGestureDetector(cameraXPreview.context, listener)
            val previewView = cameraXPreview.previewView
            if (previewView != null) {
                // The touch listener is attached only after the preview has a non-zero measured
                // size, the same check AfterMeasuredListener makes. The layout listener removes
                // itself, so the attachment happens once.
                previewView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (previewView.measuredWidth > 0 && previewView.measuredHeight > 0) {
                            previewView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            previewView.setOnTouchListener(PreviewTouchListener(detector, cameraXPreview))
                        }
                    }
                })
            }
            // The blinker is needed only when there is a focus overlay to recolor and hide.
            if (cameraXPreview.focusOverlay != null) {
                cameraXPreview.blinker = cameraXPreview.OverlayBlinker()
            }
        }

        @JvmStatic
        private fun handleVideoRecordEvent(
            cameraXPreview: CameraXPreview,
            videoCaptureResponse: MutableLiveData<Pair<Int, Uri?>>,
            recordEvent: VideoRecordEvent,
        ) {
            // Only Finalize is acted on, and start, status and other events are ignored. Both
            // branches clear recording, so a later captureVideo or stopRecording sees no active
            // recording.
            when (recordEvent) {
                is VideoRecordEvent.Finalize -> {
                    if (!recordEvent.hasError()) {
                        val videoUri = recordEvent.outputResults.outputUri
                        AtomicUiKit.log("CameraXPreview", "Video capture succeeded: $videoUri")
                        // toFile throws for URIs without the file scheme. The file's extension
                        // picks the MIME type passed to the scanner; for example, mp4 gives
                        // video/mp4.
                        val videoFile = videoUri.toFile()
                        val extension = videoFile.extension
                        val mimeTypeMap = MimeTypeMap.getSingleton()
                        val mime = mimeTypeMap.getMimeTypeFromExtension(extension)

                        // Scan the recorded file into the media store
                        MediaScannerConnection.scanFile(
                            cameraXPreview.context,
                            arrayOf(videoUri.toFile().absolutePath),
                            arrayOf(mime),
                            ::onVideoScanned,
                        )
                        videoCaptureResponse.postValue(CAPTURE_RESPONSE_SUCCESS to recordEvent.outputResults.outputUri)
                        cameraXPreview.recording = null
                    } else {
                        ZMediaKit.communicator.zLoggerELog(
                            "CameraXPreview",
                            "Video capture failed: ${recordEvent.cause}",
                            Exception("Video capture failed: ", recordEvent.cause),
                        )
                        videoCaptureResponse.postValue(CAPTURE_RESPONSE_FAIL to null)
                        cameraXPreview.recording = null
                    }
                }
            }
        }

        /**
         * Undoes flickerPreview by hiding the overlay and showing the preview again.
         */
        private fun restorePreview(cameraXPreview: CameraXPreview) {
            cameraXPreview.previewOverlay?.visibility = View.INVISIBLE
            cameraXPreview.previewView?.visibility = View.VISIBLE
        }
    }

    init {
        // The controller follows lifecycleOwner, so the camera opens and closes with it without
        // manual start or stop calls.
        cameraController = LifecycleCameraController(context)
        cameraController?.apply {
            bindToLifecycle(lifecycleOwner)
        }
        previewView?.apply {
            controller = cameraController
        }
        // The handler is created only when there is a preview overlay, since the only task it is
        // given is the flicker restore.
        bindCamera()
        if (previewOverlay != null) {
            handler = Handler(Looper.getMainLooper())
        }
    }

    private fun bindCamera() {
        // Touch setup waits for the camera provider future and runs on the main executor. Zoom
        // gestures are therefore installed only once the provider is ready, and on the thread that
        // owns the views.
        ProcessCameraProvider.getInstance(context)
            .addListener({ setUpTouchOps(this@CameraXPreview) }, ContextCompat.getMainExecutor(context))
    }

    // Shows the focus overlay offset from the touched point.
    internal fun showInitialOverlap(x: Float, y: Float) {
        // Moves the overlay's top-left corner 100 px up and left of the touch; for example, a
        // touch at (300, 400) places it at (200, 300). It then resets the overlay to the neutral
        // drawable and raises it above its siblings.
        val overlay = focusOverlay
        if (overlay != null) {
            val offset = 100f
            overlay.x = x - offset
            overlay.y = y - offset
            overlay.setImageDrawable(AtomicUiKit.getDrawable(R.drawable.camera_overlay))
            overlay.visibility = View.VISIBLE
            overlay.bringToFront()
        }
    }

    fun capturePhoto(fileToSave: File, captureResponse: MutableLiveData<Pair<Int, Uri?>>) {
        val photoMetadata = ImageCapture.Metadata().apply {
            // Do not mirror the image
            isReversedHorizontal = false
        }
        // Options for the output image file
        val outputOptions = ImageCapture.OutputFileOptions.Builder(fileToSave)
            .setMetadata(photoMetadata)
            .build()
        // The flicker starts before takePicture, so the visual feedback appears at once rather
        // than after the save finishes.
        flickerPreview()
        // Setup image capture listener which is triggered after photo has been taken
        cameraController?.takePicture(outputOptions, executor, object : ImageCapture.OnImageSavedCallback {
            override fun onError(exception: ImageCaptureException) {
                ZMediaKit.communicator.zLoggerELog("CameraXPreview", "Photo capture failed: ${exception.message}", exception)
                captureResponse.postValue(CAPTURE_RESPONSE_FAIL to null)
            }

            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // savedUri can be null, so the URI falls back to one built from fileToSave. Either
                // way, the file is passed to the media scanner before success is posted.
                var imageUri = output.savedUri
                if (imageUri == null) {
                    imageUri = Uri.fromFile(fileToSave)
                }
                AtomicUiKit.log("CameraXPreview", "Photo capture succeeded: $imageUri")
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(imageUri.toFile().extension)
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf(imageUri.toFile().absolutePath),
                    arrayOf(mime),
                    ::onImageScanned,
                )
                captureResponse.postValue(CAPTURE_RESPONSE_SUCCESS to imageUri)
            }
        })
    }

    @Throws(Exception::class)
    fun captureVideo(videoToSave: File, videoCaptureResponse: MutableLiveData<Pair<Int, Uri?>>) {
        // A second recording is refused with an exception rather than replacing the current one.
        if (cameraController?.isRecording == true) {
            throw Exception("Already Recording!")
        }
        val fileOutputOption = FileOutputOptions.Builder(
            videoToSave,
        ).build()
        // Relies on the VIDEO_CAPTURE use case turned on by enableVideoCapture. Audio is
        // requested, and every event is routed to handleVideoRecordEvent on the executor.
        recording = cameraController?.startRecording(
            fileOutputOption,
            AudioConfig.create(true),
            executor,
        ) { recordEvent ->
            handleVideoRecordEvent(this@CameraXPreview, videoCaptureResponse, recordEvent)
        }
    }

    fun enablePhotoCapture() {
        // setEnabledUseCases replaces the whole set, so enabling photo mode turns video capture
        // off, and enableVideoCapture does the reverse.
        cameraController?.setEnabledUseCases(CameraController.IMAGE_ANALYSIS or CameraController.IMAGE_CAPTURE)
    }

    fun enableVideoCapture() {
        cameraController?.setEnabledUseCases(
            CameraController.VIDEO_CAPTURE,
        )
    }

    fun getFlashMode(): Int? {
        return cameraController?.imageCaptureFlashMode
    }

    fun isRecording(): Boolean {
        // Any exception from the controller is logged and reported as not recording rather than
        // thrown to the caller.
        return try {
            cameraController?.isRecording == true
        } catch (e: Exception) {
            AtomicUiKit.logException(e)
            false
        }
    }

    fun setFlashMode(flashMode: Int) {
        cameraController?.imageCaptureFlashMode = flashMode
    }

    fun stopRecording() {
        // Stops only while the controller reports a recording. The resulting Finalize event then
        // posts the outcome through handleVideoRecordEvent.
        if (cameraController?.isRecording == true) {
            recording?.stop()
            recording = null
        }
    }

    fun clean() {
        // Pending posts are removed before the handler is dropped, so no queued restorePreview
        // runs after cleanup.
        executor.shutdown()
        blinker = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
        cameraController = null
    }

    fun flickerPreview() {
        // Does nothing without a preview overlay. Otherwise the overlay covers the hidden preview
        // for FLICKER_PREVIEW_DURATION, and then restorePreview runs.
        if (previewOverlay != null) {
            previewOverlay.visibility = View.VISIBLE
            previewView?.visibility = View.INVISIBLE
            handler?.postDelayed({ restorePreview(this@CameraXPreview) }, FLICKER_PREVIEW_DURATION)
        }
    }

    inner class OverlayBlinker : Runnable {
        /**
         * Read on each run to pick the drawable: green when true, red otherwise.
         */
        var isGreen: Boolean = false
        /**
         * A main-thread handler separate from the outer one, used only for the delayed hide.
         */
        private val handler = Handler(Looper.getMainLooper())
        private val hideRunnable = Runnable {
            hideFocusOverlay(this@CameraXPreview)
        }

        private fun hideFocusOverlay(cameraXPreview: CameraXPreview) {
            cameraXPreview.focusOverlay?.visibility = View.GONE
        }

        override fun run() {
            if (isGreen) {
                focusOverlay?.setImageDrawable(AtomicUiKit.getDrawable(R.drawable.camera_overlay_green))
            } else {
                focusOverlay?.setImageDrawable(AtomicUiKit.getDrawable(R.drawable.camera_overlay_red))
            }
            // The overlay is hidden 500 ms after each recolor.
            handler.postDelayed(hideRunnable, 500)
        }
    }
}
