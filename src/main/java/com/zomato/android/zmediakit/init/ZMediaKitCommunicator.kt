/*
 * Declares the callbacks the media kit calls for error logging, analytics tracking and opening the
 * selected-media screen. Every method has an empty default body, except the flag check, which
 * returns false. An implementation overrides only the hooks it needs.
 */
package com.zomato.android.zmediakit.init

import android.app.Activity
import android.os.Bundle

import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource

interface ZMediaKitCommunicator {
    fun zLoggerELog(
        tag: String,
        message: String,
        exception: Exception
    ) {}

    fun trackMediaSelectedCompleteEvent(source: SelectMediaSource) {}

    fun trackCameraPermissionAskedFromGallery() {}

    fun trackCameraPictureTakenEvent() {}

    fun trackCameraSaveEvent() {}

    fun trackCameraVideoRecordStartEvent() {}

    fun trackCameraVideoRecordEndEvent() {}

    fun trackMediaPreviewFragment(uri: String) {}

    fun trackCameraBackButtonPressed() {}

    fun trackException(exception: Throwable) {}

    fun trackCameraFlashToggle(toggleVal: Int) {}

    /**
     * Does nothing unless overridden, so no screen opens with the default.
     */
    fun openSelectedMediaActivity(activity: Activity, bundle: Bundle, isForResult: Boolean) {}

    /**
     * Takes the same arguments as openSelectedMediaActivity and is also empty by default.
     */
    fun openSelectedMediaActivityForResult(activity: Activity, bundle: Bundle, isForResult: Boolean) {}

    fun trackPhotoPickerFlowStarted(source: SelectMediaSource?) {}
    fun trackPhotoPickerFlowTriggerEvent(source: SelectMediaSource) {}
    fun trackPhotoPickerUiShow(source: SelectMediaSource?, maxSelectionCount: Int, remainingMediaSelectionCount: Int) {}
    fun trackPhotoPickerCameraSelectionComplete(source: SelectMediaSource?, selectedCameraItemCount: Int) {}
    fun trackPhotoPickerFlowImageSelectionFinished(source: SelectMediaSource?, selectedCount: Int) {}
    /**
     * Overload that takes only a flag instead of a source and count.
     */
    fun trackPhotoPickerFlowImageSelectionFinished(isSelected: Boolean) {}

    /**
     * Returns false unless an implementation overrides it.
     */
    fun isNewPhotoPickerFlowEnabled(): Boolean = false
}
