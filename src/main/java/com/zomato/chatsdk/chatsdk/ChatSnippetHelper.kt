package com.zomato.chatsdk.chatsdk

import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.lib.snippets.SnippetResponseData

/**
 * The snippet steps of a chat bubble, under the name the bubble builder uses; SnippetMapper does
 * the mapping.
 */
object ChatSnippetHelper {

    fun areSnippetsSupported(items: List<SnippetResponseData>?): Boolean =
        SnippetMapper.containsOnlySupportedSnippets(items)

    /**
     * The rows for a message's snippets, keyed by the message's id. A user's own bubble is drawn
     * dark, so its snippets take the dark colours; pictureWidth is the sender picture's room on
     * the side.
     */
    fun convertToRvData(
        items: List<SnippetResponseData>?,
        internalMessageId: String? = null,
        isUser: Boolean = false,
        pictureWidth: Int = 0
    ): List<UniversalRvData> =
        SnippetMapper.createSnippetItems(items, internalMessageId, isUser, pictureWidth).filterIsInstance<UniversalRvData>()
}
