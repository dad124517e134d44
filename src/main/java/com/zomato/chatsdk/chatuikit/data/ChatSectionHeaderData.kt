/*
 * Date header item for the chat window list, with a flag for adding top margin.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.text.TextData

data class ChatSectionHeaderData(
    var date: String,
    var shouldAddTopMargin: Boolean = false
): ChatWindowData {
    /**
     * A getter builds a new TextData on each read, so a change to the mutable date shows on the
     * next read.
     */
    val dateTextData
        get() = TextData(
            date, null, null, null, null, null, null, null, null, null, null, null, null,
            1, 2
        )
}
