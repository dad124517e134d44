/*
 * Serializable queue entry for one media upload; being a plain class, it compares by identity
 * rather than by field values.
 */
package com.zomato.chatsdk.repositories.data

import java.io.Serializable

class UploadMediaQueueData(
    val inputID: String,
    val fileId: String,
    val uriString: String,
    val mimeType: String,
    val key: String
) : Serializable
