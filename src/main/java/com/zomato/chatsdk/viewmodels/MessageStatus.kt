package com.zomato.chatsdk.viewmodels

/**
 * key is the status string fixed by each subtype.
 */
sealed class MessageStatus(val key: String) {
    /**
     * Status "read" for the message with this internalMessageId.
     */
    class ReadMessageStatus(val internalMessageId: String) : MessageStatus("read")
}
