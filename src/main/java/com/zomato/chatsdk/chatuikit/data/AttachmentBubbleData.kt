/*
 * Holds the state of one chat bubble that carries attachments: a media list next to the text,
 * delivery, reply, colour and timing fields it shares with text bubbles through its interface.
 * Because it is a data class, its equals, hashCode and copy cover every constructor property, so
 * changing a mutable var such as deliveryStatus or isExpanded also changes equality.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.helpers.ComponentIdInterface
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * Every property overrides one declared by the implemented interfaces. Parameters without defaults
 * must be passed even when nullable, so callers can omit only defaulted ones like leftIcon or
 * shouldShowSeparator (false). messageId is the only non-null String and stays fixed after
 * construction.
 */
data class AttachmentBubbleData(
    override var replyData: ReplyData?,
    override var deliveryStatus: DeliveryStatus?,
    override var isExpired: Boolean?,
    override val ziaBaseMetaData: ZiaBaseMetaData?,
    override var bubbleLeftIcon: IconData? = null,
    override var bubbleReactionIcon: BaseReactionData? = null,
    override var bubbleLeftIconPopUp: AlertData?,
    override var bottomContainerData: BubbleBottomContainerData? = null,
    override var bubbleColor: ColorData?,
    override var deliveryStatusColor: ColorData?,
    override val messageId: String,
    override var internalMessageId: String?,
    override val owner: OwnerData?,
    override var timeData: TextData?,
    override var timestamp: Long,
    override var isLastMessageInCollection: Boolean? = null,
    override var isLastMessageInWindow: Boolean? = null,
    override var hasPrimaryUserRead: Boolean?,
    override var mediaList: List<ChatGenericMediaData>?,
    override var shouldShowSeparator: Boolean = false,
    override val text: TextData?,
    override var isExpanded: Boolean,
    override var leftIcon: IconData? = null,
    override val linkColor: ColorData?,
    override var strokeColor: ColorData?,
    override val shouldShowTimestamp: Boolean,
    override val shouldShowReadStatus: Boolean,
    override val shouldShowHeader: Boolean = false,
    override val subtitle: TextData? = null,
    override val baseChatSnippetBubbleConfig: BaseChatSnippetBubbleConfig? = null,
    override val messageSessionId: String? = null,
    override val componentId: String? = null
) : AttachmentBubbleDataInterface, ComponentIdInterface
