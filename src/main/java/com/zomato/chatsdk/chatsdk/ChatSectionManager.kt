/*
 * Keeps chat messages grouped into per-day MessageSection buckets and answers lookups across them.
 * Both insert methods pick the first section whose isInSectionTime accepts the timestamp. If none
 * does, they append a new section keyed by getStartOfDayInMilliSec of that timestamp. They skip an
 * item whose id that section already holds, returning the touched section or null. Id lookups scan
 * sections front to back, while findLatestInternalMessage scans backwards and pairs the internal
 * id it finds with its entry in nodeContentByInternalId.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.response.DynamicNodeContent
import com.zomato.chatsdk.chatuikit.chatwindow.MessageSection
import com.zomato.chatsdk.chatuikit.chatwindow.MessageSectionItem
import com.zomato.chatsdk.chatuikit.data.DataMessageBubbleContent
import com.zomato.chatsdk.chatuikit.data.JourneyMessageBubbleData
import com.zomato.chatsdk.chatuikit.helpers.getStartOfDayInMilliSec
import java.util.Date
import java.util.LinkedHashMap

class ChatSectionManager(initialSize: Int) {

    /**
     * Sections in creation order; new ones are only ever appended, so list order follows when each
     * day first appeared, not necessarily the date itself.
     */
    val sections: MutableList<MessageSection> = mutableListOf<MessageSection>()

    // Dynamic node content keyed by internal message id
    val nodeContentByInternalId: LinkedHashMap<String, DynamicNodeContent?> = LinkedHashMap<String, DynamicNodeContent?>()





    fun insertMessageTimeSorted(messageSectionItem: MessageSectionItem): MessageSection? {
        var messageSection: MessageSection? = null
        var sectionChanged = false
        for (section in sections) {
            // The !! throws when the item has no timestamp, and the first accepting section wins
            // if more than one would accept it.
            if (section.isInSectionTime(messageSectionItem.chatCollectionData.timestamp!!)) {
                messageSection = section
                break
            }
        }

        // A new section starts with this item alone, so bottom insertion suffices; an existing
        // section must merge it by time, and a null messageId is checked as the empty string.
        if(messageSection == null){
            messageSection = MessageSection(Date(messageSectionItem.chatCollectionData.timestamp!!).getStartOfDayInMilliSec())
            messageSection.addMessageAtBottom(messageSectionItem)
            sections.add(messageSection)
            sectionChanged = true

        }
        else if(!messageSection.contains(messageSectionItem.chatCollectionData?.messageId ?: "")){
            messageSection.addMessageWithTimeSort(messageSectionItem)
            sectionChanged = true
        }
        return if(sectionChanged) messageSection else null


    }

    /**
     * Files a message under its day, in time order; the section, or null when it already holds the
     * message.
     */
    fun getSectionForItem(messageSectionItem: MessageSectionItem): MessageSection? =
        insertMessageTimeSorted(messageSectionItem)

    /**
     * Same lookup and duplicate check as insertMessageTimeSorted, but the item goes to the bottom
     * of its section instead of being merged by timestamp.
     */
    fun appendMessageAtBottom(messageSectionItem: MessageSectionItem): MessageSection? {
        var messageSection: MessageSection? = null
        for (section in sections) {
            if (section.isInSectionTime(messageSectionItem.chatCollectionData.timestamp!!)) {
                messageSection = section
                break
            }
        }
        var sectionChanged = false

        if (messageSection == null) {
            messageSection = MessageSection(Date(messageSectionItem.chatCollectionData.timestamp!!).getStartOfDayInMilliSec())
            messageSection.addMessageAtBottom(messageSectionItem)
            sections.add(messageSection)
            sectionChanged = true
        } else if(!messageSection.contains(messageSectionItem.chatCollectionData?.messageId ?: "")){
            messageSection.addMessageAtBottom(messageSectionItem)
            sectionChanged = true
        }
        return if(sectionChanged) messageSection else null
    }

    fun containsMessage(messageId: String): Boolean {
        for (section in sections) {
            if (section.contains(messageId)) {
                return true
            }
        }
        return false
    }

    fun getMessageWithInternalId2(internalMessageId: String): MessageSectionItem? {
        sections.forEach {
            // forEach is inline, so return item leaves the whole function with the first match in
            // section order; later sections are not searched.
            it.getMessageWithInternalId(internalMessageId).let {item ->
                if(item != null) {
                    return item
                }
            }
        }
        return null
    }

    /**
     * Finds the latest message (iterating sections and messages from end to start).
     * Optionally skips messages whose internal ID is present in the supplied [skipIds] list.
     *
     * @return A `Pair(internalMessageId, DynamicNodeContent?)` if found, otherwise `null`.
     */
    fun findLatestInternalMessage(skipIds: List<String>?): Pair<String, DynamicNodeContent?>? {
        // Traverse sections from last to first
        for (sectionIndex in sections.indices.reversed()) {
            val section = sections[sectionIndex]
            // Traverse messages within the section from last to first
            for (messageIndex in section.messageList.indices.reversed()) {
                val chatCollectionData = section.messageList[messageIndex].chatCollectionData
                // Only these two content types carry an internal id here; any other message is
                // passed over and the backward search continues.
                val internalId = when (chatCollectionData) {
                    is DataMessageBubbleContent -> chatCollectionData.internalMessageId
                    is JourneyMessageBubbleData -> chatCollectionData.internalMessageId
                    else -> null
                }

                if (internalId != null && (skipIds == null || !skipIds.contains(internalId))) {
                    // The map yields null both for an id with no entry and for one stored with
                    // null content, so callers cannot tell these apart.
                    return Pair(internalId, nodeContentByInternalId[internalId])
                }
            }
        }
        return null
    }

    fun setInternalMessageId(messageId: String, internalMessageId: String) {
        // No early exit: every section whose getMessage finds the id gets updated, and a missing
        // item or chat data is skipped through the safe calls.
        for(section in sections){
            val messageItem = section.getMessage(messageId)
            messageItem?.chatCollectionData?.internalMessageId = internalMessageId
        }
    }
}
