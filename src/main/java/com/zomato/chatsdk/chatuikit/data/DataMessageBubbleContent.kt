/*
 * Holds a chat message's IDs, owner, shown time and timestamp, with nullable flags for its place
 * in a collection or window and its read state.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * The flags, timeData, timestamp and internalMessageId are var, so they can change after creation.
 */
data class DataMessageBubbleContent(
  override val messageId: String,
  override var internalMessageId: String? =  null,
  override val owner: OwnerData?,
  override var timeData: com.zomato.ui.atomiclib.data.text.TextData?,
  override var timestamp: Long,
  override var isLastMessageInCollection: Boolean?=null,
  override var isLastMessageInWindow: Boolean? = null,
  override var hasPrimaryUserRead: Boolean?=null,
  override val journeyId: String? = null,
  override val journeyVariableId: String? = null,
  override val pageId: String? = null
): BuilderContent(), ChatCollectionData, Serializable
