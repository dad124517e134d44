/*
 * Holds only the common message fields overridden from ChatCollectionData, with no content of its
 * own.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.text.TextData

/**
 * Unless given, isLastMessageInCollection starts as true, and isLastMessageInWindow and timeData
 * start as null.
 */
data class SnippetMessageData(
    override val messageId: String,
    override var internalMessageId: String?,
    override val owner: OwnerData?,
    override var timestamp: Long,
    override var isLastMessageInCollection: Boolean? = true,
    override var isLastMessageInWindow: Boolean? = null,
    override var hasPrimaryUserRead: Boolean?,
    override var timeData: TextData? = null
): ChatCollectionData
