package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.response.DataMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.DynamicNodeContent
import com.zomato.chatsdk.chatcorekit.network.response.InteractiveJourneyMessageResponse
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatuikit.chatwindow.MessageSectionItem
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.ChatSectionHeaderData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.helpers.getDateInString
import com.zomato.chatsdk.chatuikit.helpers.getStartOfDayInMilliSec
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.chatsdk.repositories.ChatSDKMainActivityRepo
import com.zomato.chatsdk.repositories.data.EmailMessagesQueueData
import java.util.Date

// Builds chat list items, records decoded journey messages for tracking
// and clears the bottom containers of bubbles.
class ChatBubbleHelper(
    val chatRepo: ChatSDKMainActivityRepo
) {

    fun handleDecodedMessage(
        body: MessageBody,
        prevPair: Pair<String, DynamicNodeContent?>?
    ) {
        val content = body.content?.data
        // Content of any other type is ignored.
        if (content is InteractiveJourneyMessageResponse) {
            val dync = content.dynamicNodeContent
            val tableName = ChatUiKit.oneSupportEventsTableName
            val builder = ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
                eventName = "JOURNEY_MESSAGE_DECODED"
                messageId = body.messageId
                internalMessageId = body.internalMessageId
                pageId = dync?.pageId
                journeyId = dync?.journeyId
                journeyVariableId = dync?.journeyVariableId
                previousPageId = prevPair?.second?.pageId
                previousJourneyVariableId = prevPair?.second?.journeyVariableId
                previousInternalMessageId = prevPair?.first
                // Falls back to the core session id, then to an empty string, so the event always
                // carries a session id.
                chatSessionId = body.chatSessionId
                    ?: ChatCoreResourceUtils.getChatCoreData()?.sessionId
                    ?: ""
            }
            ZChatSDKLogger.trackJumboLogsWithTableName(tableName, builder)

            // Entries are keyed by internal id, so a message without one is tracked but never
            // stored. A journey without node content stores null.
            body.internalMessageId?.let {
                chatRepo.messageStore.dynamicNodeContentMap[it] = dync
            }
        } else if (content is DataMessageResponse) {
            // Data messages are stored for later lookups but, unlike journey messages, send no
            // decoded event.
            val data = content.builderData
            body.internalMessageId?.let {
                chatRepo.messageStore.dynamicNodeContentMap[it] =
                    DynamicNodeContent(
                        null,
                        null,
                        data?.journeyId,
                        data?.journeyVariableId,
                        data?.pageId
                    )
            }
        }
    }

    fun clearBottomContainer(internalId: String?) {
        if (internalId == null) return

        // Only bubbles extending BaseBubbleData have a bottom container to clear. Other data and
        // unknown ids are left alone.
        chatRepo.messageStore.getMessageWithInternalId(internalId)
            ?.chatCollectionData?.let {
                (it as? BaseBubbleData)?.bottomContainerData = null
            }
    }

    fun buildChatItems(uiData: MessageSectionItem): ArrayList<Any> {
        val itemsToBeAdded = arrayListOf<Any>()
        val section = chatRepo.messageStore.appendMessageAtBottom(uiData)
        // A day header is added only when this message is the first in its section, so each
        // section gets one header. A null window config still shows headers; only an explicit
        // false hides them.
        if (
            section != null &&
            section.messageList.size == 1 &&
            ChatSdkConfig.chatWindowConfig?.shouldDisplayDaySectionHeader != false
        ) {
            val sectionData = getStartOfDayInMilliSec(Date(uiData.chatCollectionData.timestamp))
            itemsToBeAdded.add(
                ChatSectionHeaderData(
                    getDateInString(sectionData),
                    chatRepo.messageStore.listOfSection.size == 1
                )
            )
        }
        // The appended bubble is marked last in both window and collection, and is added after the
        // header and before its snippets.
        uiData.chatCollectionData.lastMessageInWindow = true
        uiData.chatCollectionData.lastMessageInCollection = true
        itemsToBeAdded.add(uiData.chatCollectionData)
        uiData.snippets?.let {
            itemsToBeAdded += it.toMutableList()
        }
        return itemsToBeAdded
    }

    companion object {
        fun EmailMessagesQueueData?.toGenericMediaList(): ArrayList<ChatGenericMediaData> {
            val mediaList = ArrayList<ChatGenericMediaData>()
            // A null queue gives an empty list. Each item's id is its list index, and unknown
            // media types show as documents.
            this?.emailMessages?.forEachIndexed { index, messageData ->
                mediaList.add(
                    ChatGenericMediaData(
                        index.toString(),
                        when (messageData.metadata?.mediaType) {
                            LocalMediaType.IMAGE -> MediaType.IMAGE
                            LocalMediaType.VIDEO -> MediaType.VIDEO
                            LocalMediaType.PDF -> MediaType.PDF
                            else -> MediaType.DOCUMENT
                        },
                        ChatSdkConfig.pdfConfig.bubbleImage,
                        messageData.metadata?.display_name,
                        false,
                        uri = messageData.mediaUri ?: "",
                        keyValueData = messageData.key,
                        metaData = messageData.metadata,
                        isLocalMedia = true,
                    )
                )
            }
            return mediaList
        }
    }
}
