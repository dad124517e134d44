package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.io.Serializable

/**
 * One item of a chat window: a message with its owner and time. Items order by timestamp.
 */
interface ChatCollectionData : UniversalRvData, Serializable {
    val messageId: String
    var internalMessageId: String?
    val owner: OwnerData?
    var timestamp: Long
    var isLastMessageInCollection: Boolean?
    var isLastMessageInWindow: Boolean?
    var hasPrimaryUserRead: Boolean?
    var timeData: TextData?

    fun compareTo(other: ChatCollectionData): Int = timestamp.compareTo(other.timestamp)

    /** Takes the server's copy of the message: its ids, time and read state. */
    fun updateMessageBody(data: ChatCollectionData) {
        internalMessageId = data.internalMessageId ?: internalMessageId
        timestamp = data.timestamp
        timeData = data.timeData
        hasPrimaryUserRead = data.hasPrimaryUserRead
    }

    interface ChatCollectionInteraction {
        fun onBubbleLongPressed(chatBubble: BaseBubbleData, progress: Float)
        fun markMessageAsRead(internalMessageId: String)
    }
}
