/*
 * Holds the chat messages for one 24-hour window that starts at baseTimeStamp, as a single ordered
 * list. Sections order among themselves by base timestamp. Within a section, an item is either
 * appended at the end or inserted and then re-sorted by the item's own ordering. Lookups by
 * message id or internal id scan the list and return the first match.
 */
package com.zomato.chatsdk.chatuikit.chatwindow

import com.zomato.chatsdk.chatuikit.data.ChatCollectionData

class MessageSection(
    val baseTimeStamp: Long,
) : Comparable<MessageSection> {
    private val messages = ArrayList<MessageSectionItem>()

    /**
     * One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000, which still fits in an Int.
     */
    private val durationMillis = 1000 * 60 * 60 * 24

    /**
     * Skips sorting, so the caller must add items in time order to keep the list sorted.
     */
    fun addMessageAtBottom(chatData: MessageSectionItem): Int {
        messages.add(chatData)
        return messages.size - 1
    }

    fun addMessageWithTimeSort(chatData: MessageSectionItem): Int {
        messages.add(chatData)
        messages.sort()
        // indexOf uses data-class equality, so if an equal item is already present, the index of
        // the first equal item is returned.
        return messages.indexOf(chatData)
    }

    fun contains(messageId: String): Boolean {
        return getMessage(messageId) != null
    }

    /**
     * Removes only the first item whose messageId matches and returns false when none matches.
     */
    fun delete(messageId: String): Boolean {
        val message = getMessage(messageId)
        return if (message != null)
            messages.remove(message)
        else
            false
    }

    fun isSectionEmpty() = messages.size == 0

    override fun compareTo(other: MessageSection): Int {
        return baseTimeStamp.compareTo(other.baseTimeStamp)
    }

    fun getMessageWithInternalId(internalMessageId: String): MessageSectionItem? {
        messages.forEach {
            if (it.chatCollectionData.internalMessageId == internalMessageId) return it
        }
        return null
    }

    fun updateContentInAllMessageList(
        msgId: String,
        updatedCollectionData: ChatCollectionData
    ) {
        val index: Int = messages.indexOfFirst { it.chatCollectionData.messageId == msgId }
        if (index != -1) {
            // Swaps in a new item built from the updated data alone, so any snippets the old item
            // held are dropped.
            messages[index] = MessageSectionItem(updatedCollectionData)
        }
    }

    fun getMessage(messageId: String): MessageSectionItem? {
        messages.forEach {
            if (it.chatCollectionData.messageId == messageId) return it
        }
        return null
    }

    /**
     * The getter returns the backing list itself, so later adds and deletes show through it.
     */
    val messageList: List<MessageSectionItem> get() = messages

    fun isInSectionTime(time: Long): Boolean {
        // The range is half-open: with a base of 0, times 0 to 86,399,999 match and 86,400,000
        // does not.
        return (time in (baseTimeStamp until (baseTimeStamp + durationMillis)))
    }

}
