/*
 * Carries the text, reply target, pill id and parent message id that SendAudioData and
 * SendMediaData share through their sendMessageCommonData field.
 */
package com.zomato.chatsdk.repositories.data

import com.zomato.chatsdk.chatuikit.data.ReplyData
import java.io.Serializable

data class SendMessageCommonData(
    val message: String,
    val replyData: ReplyData?,
    val pillId: Int?,
    val associatedParentInternalMessageId: String?
) : Serializable {
    companion object {
        /**
         * Returns a new instance in which only message is replaced; replyData is passed on as the
         * same reference, not a copy.
         */
        fun withMessage(data: SendMessageCommonData, message: String): SendMessageCommonData {
            return SendMessageCommonData(
                message,
                data.replyData,
                data.pillId,
                data.associatedParentInternalMessageId
            )
        }
    }
}
