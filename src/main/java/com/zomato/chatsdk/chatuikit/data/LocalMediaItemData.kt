/*
 * Holds one local media item for a recycler list, sharing the local-media contract so the same
 * object serves both list rendering and media handling.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * uri and uploadStatus are mutable yet feed the generated equals and hashCode, so an in-place
 * change alters equality and hash.
 */
data class LocalMediaItemData(
    override val fileId: String,
    override var uri: String,
    override val isSelected: Boolean,
    override val duration: Long,
    override val fileName: TextData?,
    override var uploadStatus: MediaUploadStatus?,
    override val mediaType: LocalMediaType,
    val fileIcon: IconData? = null,
    val uploadSource: UploadSource? = null,
    val shouldShowCrossOverlay: Boolean = true,
    val selectedImageBorderColor: ColorData?,
) : UniversalRvData,
    BaseLocalMediaData
