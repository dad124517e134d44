/*
 * Defines the events MediaPickerViewModel2.processIntent reacts to. The selection events add URIs,
 * and removal drops matching entries. The preview event republishes photos, and the source and
 * informatics events route to the camera, gallery or a chooser.
 */
package com.zomato.android.zmediakit.mediapicker.viewmodel

import android.net.Uri
import com.zomato.android.zmediakit.mediapicker.repo.BaseMediaData
import com.zomato.android.zmediakit.photos.photos.model.Photo

/**
 * Events fed to MediaPickerViewModel2.processIntent, where null or empty URI payloads add nothing.
 */
sealed class MediaPickerIntent {
    data class OnMediaSelected(val imageUri: Uri?) : MediaPickerIntent()
    data class OnMultipleMediaSelected(val imageUris: List<Uri>?) : MediaPickerIntent()
    data class OnMediaRemoved(val mediaData: BaseMediaData? = null) : MediaPickerIntent()
    data class OnMediaCapturedFromCamera(val imageUris: ArrayList<String>?) : MediaPickerIntent()
    data class OnMediaPreviewCompleted(val photos: ArrayList<Photo>?) : MediaPickerIntent()
    /**
     * Carries no data, and the launch routing comes entirely from initModel.pageAction.
     */
    data object InitialInformaticsScreen : MediaPickerIntent()
    data class OnNewMediaSourceSelected(val source: String?) : MediaPickerIntent()

}
