/*
 * State of a media input field: its title, the attachment methods it offers, the picked media
 * files and an error text, keyed by the id from ChatBaseInput.
 */
package com.zomato.chatsdk.chatuikit.molecules.data

import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.rv.data.ChatBaseInput
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * mediaFiles and errorText are mutable and default to null, which means nothing is picked and no
 * error is shown.
 */
data class ChatMediaInputFieldData(
    override val id: String?,
    val inputTitle: TextData?,
    val attachmentMethods: List<AttachmentMethod>,
    var mediaFiles: List<BaseLocalMediaData>? = null,
    var errorText: TextData? = null
): ChatBaseInput
