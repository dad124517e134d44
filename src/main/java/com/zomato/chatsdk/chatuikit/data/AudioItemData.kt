/*
 * Holds one local audio file as a list row that also meets the shared local-media contract.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

/**
 * Only uri and uploadStatus are var, so they can change after creation. Equality and hashCode
 * still cover all seven fields, so changing either of them changes equality.
 */
data class AudioItemData(
    override val fileId: String,
    override val isSelected: Boolean,
    override val mediaType: LocalMediaType,
    override var uri: String,
    override val duration: Long,
    override val fileName: TextData?,
    override var uploadStatus: MediaUploadStatus?
) : UniversalRvData,BaseLocalMediaData
