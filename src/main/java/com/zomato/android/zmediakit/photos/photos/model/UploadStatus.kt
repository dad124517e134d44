/*
 * Three serializable singleton states for an upload: in progress, succeeded or failed.
 */
package com.zomato.android.zmediakit.photos.photos.model

import java.io.Serializable

sealed interface UploadStatus : Serializable {
    data object Progress : UploadStatus
    data object Success : UploadStatus
    data object Failed : UploadStatus
}
