package com.zomato.chatsdk.viewmodels.helpers

/**
 * How many of a form's attachments have finished uploading. An interactive progress lets the user
 * act on it (retry the failed ones) instead of waiting.
 */
data class MediaUploadProgressData(
    val successfulCount: Int,
    val totalCount: Int,
    var isInteractive: Boolean,
)
