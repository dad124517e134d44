/*
 * Tracks one media file's upload. fileId is fixed, while status, uriString, uploadedData and
 * metadata are vars that can change later; the last two start null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoreMediaMetadata
import com.zomato.chatsdk.chatcorekit.network.helpers.MediaUploadedData
import java.io.Serializable

class MediaFileUploadData(
    val fileId: String,
    var status: UploadStatus,
    var uriString: String,
    var uploadedData: MediaUploadedData? = null,
    var metadata: ChatCoreMediaMetadata? = null,
    ) : Serializable
