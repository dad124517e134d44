/*
 * Holds everything a text message bubble needs: content, link color, ids, time and delivery state,
 * reply and reaction data, icons, colors and visibility flags. It implements
 * TextBubbleDataInterface, so code written against that interface or BaseBubbleData can read and
 * update it.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * Equality, hashCode and copy cover every constructor property, so changing a var such as
 * isExpanded or deliveryStatus changes equality. hasPrimaryUserRead and strokeColor have no
 * default even though they come after defaulted parameters, so callers usually pass arguments by
 * name. By default the timestamp and read status are shown and the header is hidden.
 */
data class TextBubbleData(
    override val text: TextData,
    override val linkColor: ColorData?,
    override var isExpanded: Boolean,
    override val messageId: String,
    override var internalMessageId: String?,
    override var timeData: TextData?,
    override var timestamp: Long,
    override val owner: OwnerData?,
    override var replyData: ReplyData?,
    override var deliveryStatus: DeliveryStatus? = null,
    override var deliveryStatusColor: ColorData? = null,
    override var isLastMessageInCollection: Boolean? = null,
    override var isLastMessageInWindow: Boolean? = null,
    override var leftIcon: IconData? = null,
    override var bubbleReactionIcon: BaseReactionData? = null,
    override var hasPrimaryUserRead: Boolean?,
    override var isExpired: Boolean? = null,
    override val ziaBaseMetaData: ZiaBaseMetaData? = null,
    override var bubbleLeftIcon: IconData? = null,
    override var bubbleLeftIconPopUp: AlertData? = null,
    override var bottomContainerData: BubbleBottomContainerData? = null,
    override var bubbleColor: ColorData? = null,
    override var strokeColor: ColorData?,
    override val shouldShowTimestamp: Boolean = true,
    override val shouldShowReadStatus: Boolean = true,
    override val shouldShowHeader: Boolean = false,
    override val subtitle: TextData? = null,
    override val baseChatSnippetBubbleConfig: BaseChatSnippetBubbleConfig? = null,
    override val messageSessionId: String? = null
) : TextBubbleDataInterface
