package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.ChatSectionHeaderData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleData
import com.zomato.chatsdk.chatuikit.helpers.getDateInString
import com.zomato.chatsdk.repositories.ChatSDKMainActivityRepo
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

class ChatBubbleHelper(val chatRepo: ChatSDKMainActivityRepo) {

    fun buildChatItems(): ArrayList<UniversalRvData> {
        // Sorts the store's sections in place.
        chatRepo.messageStore.sections.sort()
        val items = arrayListOf<UniversalRvData>()

        chatRepo.messageStore.sections.forEachIndexed { index, section ->
            if (ChatSdkConfig.chatWindowConfig?.shouldDisplayDaySectionHeader != false) {
                val timeStamp = section.baseTimeStamp
                items.add(
                    ChatSectionHeaderData(
                        title = timeStamp.getDateInString(),
                        includeTopMargin = index == 0,
                    ),
                )
            }
            section.messageList.forEach { message ->
                items.add(message.chatCollectionData)

                message.snippets?.toMutableList()?.let { snippets ->
                    items.addAll(snippets)
                }
            }
        }

        // A bubble closes its collection unless the next item is a bubble from the same owner.
        items.forEachIndexed { i, item ->
            if (item is BaseBubbleData) {
                val nextItem = items.getSafely(i + 1)

                // The last-index check makes the final bubble always close its collection,
                // whatever the lookup past the end returns.
                item.lastMessageInCollection =
                    !(
                        nextItem is BaseBubbleData &&
                            nextItem.owner == item.owner &&
                            i != items.size - 1
                    )

                // Only the final item in the whole list is last in window, so if that item is not
                // a bubble, no bubble gets the flag.
                item.lastMessageInWindow =
                    i == items.size - 1
            }
        }

        return items
    }

    fun hideInteractiveOptions(internalMessageId: String?) {
        if (internalMessageId == null) return
        // Unknown ids and non-Zia bubbles change nothing.
        val item = chatRepo.messageStore.findItem(internalMessageId)
        (item?.chatCollectionData as? ZiaBaseChatBubbleData)?.interactiveChildOptions?.visibility = false
    }
}
