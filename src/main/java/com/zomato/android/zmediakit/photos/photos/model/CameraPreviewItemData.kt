/*
 * Serializable list-item data for one camera preview entry: its URI string, preview type and
 * duration.
 */
package com.zomato.android.zmediakit.photos.photos.model

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

/**
 * Duration defaults to 0L when callers leave it out.
 */
data class CameraPreviewItemData(
    val uri: String,
    val previewItemDataType: PreviewItemDataType,
    val duration: Long = 0L
) : UniversalRvData, Serializable
