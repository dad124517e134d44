/*
 * Groups a finished multipart upload's key, upload id, parts and content type into one
 * Serializable value.
 */
package com.zomato.chatsdk.chatcorekit.network.helpers

import com.zomato.chatsdk.chatcorekit.network.request.CompleteUploadedPart
import java.io.Serializable

data class MediaUploadedData(
    val key: String,
    val uploadId: String,
    val uploadedParts: List<CompleteUploadedPart>,
    val contentType: String
) : Serializable
