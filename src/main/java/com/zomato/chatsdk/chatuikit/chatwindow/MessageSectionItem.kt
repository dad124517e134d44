/*
 * Wraps one chat message's collection data together with optional snippets. Ordering delegates
 * entirely to the collection data's comparison, which MessageSection's sorted insert depends on.
 */
package com.zomato.chatsdk.chatuikit.chatwindow

import com.zomato.chatsdk.chatuikit.data.ChatCollectionData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData

import java.io.Serializable

data class MessageSectionItem(
    val chatCollectionData: ChatCollectionData,
    val snippets: List<UniversalRvData>? = null
) : Serializable, Comparable<MessageSectionItem> {

    override fun compareTo(other: MessageSectionItem): Int {
        return chatCollectionData.compareTo(other.chatCollectionData)
    }

}
