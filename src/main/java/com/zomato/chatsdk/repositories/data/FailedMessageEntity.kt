/*
 * Room entity storing one message per row in the failed_message_entity table, keyed by messageId;
 * columns take property names except message_type and sendMessageClientInfo, and @JvmField exposes
 * each property as a plain Java field.
 */
package com.zomato.chatsdk.repositories.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.io.Serializable

@Entity(tableName = "failed_message_entity", primaryKeys = ["messageId"])
data class FailedMessageEntity(
    @JvmField val message: String,
    @JvmField val clientId: Int,
    @JvmField val conversationId: String,
    @JvmField val version: Int,
    @JvmField @ColumnInfo(name = "message_type") val messageType: String,
    @JvmField val messageId: String,
    @JvmField val userId: String,
    @JvmField val timestamp: Long,
    @JvmField val replyMessage: String?,
    @JvmField @ColumnInfo(name = "sendMessageClientInfo") val sendingMessageClientInfo: String?,
    @JvmField val clientImage: String?,
    @JvmField val clientName: String?
) : Serializable
