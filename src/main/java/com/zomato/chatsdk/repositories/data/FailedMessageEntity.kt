package com.zomato.chatsdk.repositories.data

import java.io.Serializable

/**
 * Only replyMessage and the sending-client fields are nullable; all others must be supplied.
 */
data class FailedMessageEntity(
    val message: String,
    val clientId: Int,
    val conversationId: String,
    val version: Int,
    val message_type: String,
    val messageId: String,
    val userId: String,
    val timestamp: Long,
    val replyMessage: String?,
    val sendingMessageClientInfo: String?,
    val clientImage: String?,
    val clientName: String?
) : Serializable
