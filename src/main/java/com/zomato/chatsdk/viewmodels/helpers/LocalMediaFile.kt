/*
 * Holds one local media file for chat as an id, a URI string and an optional upload status, and
 * can be serialized.
 */
package com.zomato.chatsdk.viewmodels.helpers

import com.zomato.chatsdk.chatuikit.data.MediaUploadStatus

import java.io.Serializable

class LocalMediaFile(
    val fileId: String,
    val uriString: String,
    val uploadStatus: MediaUploadStatus?,
) : Serializable
