/*
 * Serializable value pairing a key with media metadata.
 */
package com.zomato.chatsdk.chatuikit.data

import java.io.Serializable

/**
 * messageId defaults to null when omitted.
 */
data class VideoCompressionData(
    val key: String,
    val mediaMetaData: MediaMetaData,
    val messageId: String? = null,
) : Serializable
