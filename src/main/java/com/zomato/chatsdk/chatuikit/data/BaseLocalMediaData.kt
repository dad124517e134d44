package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/** A file picked on the device, before or while it is uploaded. */
interface BaseLocalMediaData : UniversalRvData {
    val fileId: String
    var uri: String
    val isSelected: Boolean
    val duration: Long
    val fileName: TextData?
    var uploadStatus: MediaUploadStatus?
    val mediaType: LocalMediaType
}
