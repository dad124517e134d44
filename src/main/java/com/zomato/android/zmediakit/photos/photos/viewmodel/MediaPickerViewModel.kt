/*
 * Holds media-picker state in a ViewModel so it survives configuration changes: plain mutable
 * fields plus LiveData for capture results, selections and camera mode. Defaults allow 10 photos,
 * 10 videos and videos of 1 to 30 seconds.
 */
package com.zomato.android.zmediakit.photos.photos.viewmodel

import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.zomato.android.zmediakit.photos.photos.view.CameraMode

class MediaPickerViewModel : ViewModel() {

    var isRecording: Boolean = false
    val captureResult = MutableLiveData<Pair<Int, Uri?>>()
    // Tracks selected media IDs
    val selectedIds = ArrayList<String>()
    /**
     * Separate from selectedIds; changing the list notifies no one until this LiveData is set.
     */
    val selectedIdsLiveData = MutableLiveData<ArrayList<String>>()
    // Limits for photos and videos
    var photoLimit: Int = 10
    var videoLimit: Int = 10
    val cameraModeLiveData = MutableLiveData<CameraMode>()
    var copyToGallery = true
    var elapsedRecordingSeconds = -1

    var maxVideoSeconds: Int = 30
    var minVideoSeconds: Int = 1

    class ViewModelFactory : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored; every request gets a new MediaPickerViewModel.
            return MediaPickerViewModel() as T
        }
    }
}
