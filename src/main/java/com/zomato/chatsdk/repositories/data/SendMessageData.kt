/*
 * Describes one outgoing text message with an optional reply, pill, parent id and metadata map. It
 * overrides hashCode and toString, while equals stays the generated one.
 */
package com.zomato.chatsdk.repositories.data

import com.zomato.chatsdk.chatuikit.data.ReplyData
import java.io.Serializable
import java.util.HashMap

data class SendMessageData(
        val replyMessage: ReplyData?,
        val pillId: Int?,
        val message: String,
        val messageId: String,
        val associatedParentMessageId: String?,
        val metadata: HashMap<String, Any>?
) : Serializable {
    // Hashing and printing start with message and messageId, unlike the constructor order.
    override fun hashCode(): Int {
        // Folds the fields together with the factor 31 in Int arithmetic, which wraps on overflow,
        // and each null field adds 0. The hash covers every field that equals compares, and
        // changing the contents of metadata changes the hash.
        var result = message.hashCode()
        result = result * 31 + messageId.hashCode()
        result = result * 31 + (replyMessage?.hashCode() ?: 0)
        result = result * 31 + (pillId?.hashCode() ?: 0)
        result = result * 31 + (associatedParentMessageId?.hashCode() ?: 0)
        result = result * 31 + (metadata?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SendMessageData(message=$message, messageId=$messageId, replyMessage=$replyMessage, pillId=$pillId" +
                ", associatedParentMessageId=$associatedParentMessageId, metadata=$metadata)"
    }
}
