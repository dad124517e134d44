/*
 * Holds the data for one chat bubble in Zia conversations, implementing
 * ZiaBaseChatBubbleDataInterface, and refreshes an existing bubble from newer collection data by
 * copying over the visibility of its interactive options.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * Since this is a data class, equality and hashCode cover every constructor property, including
 * the mutable ones, so changing a var changes both. Note that internalMessageId and strokeColor
 * have no defaults, while isLastMessageInCollection defaults to true.
 */
data class ZiaBaseChatBubbleData(
        override val topLevelMessages: List<ZiaLabelText>,
        override val buttonsData: List<ButtonData>?,
        override val interactiveChildOptions: ZiaInteractiveChildOptions,
        override val ttl: Long,
        override var type: String?=null,
        override val messageId: String,
        override var internalMessageId: String?,
        override val owner: OwnerData?,
        override var timeData: TextData?,
        override var timestamp: Long,
        override var isLastMessageInCollection: Boolean?=true,
        override var isLastMessageInWindow: Boolean?=null,
        override var replyData: ReplyData?=null,
        override var deliveryStatus: DeliveryStatus?=null,
        override var deliveryStatusColor: ColorData?=null,
        override var hasPrimaryUserRead: Boolean?=null,
        override val ziaBaseMetaData: ZiaBaseMetaData?=null,
        override var isExpired: Boolean?=null,
        override var bubbleLeftIcon: IconData?=null,
        override var bubbleReactionIcon: BaseReactionData?=null,
        override var bubbleLeftIconPopUp: AlertData?=null,
        override var bottomContainerData: BubbleBottomContainerData?=null,
        override var bubbleColor: ColorData?=null,
        override var strokeColor: ColorData?,
        override val shouldShowTimestamp : Boolean = true,
        override val shouldShowReadStatus: Boolean = true,
        override val shouldShowHeader : Boolean = false,
        override val subtitle: TextData?=null,
        override var interactiveOptionsLayoutConfig: LayoutConfigData?=null,
        override val baseChatSnippetBubbleConfig: BaseChatSnippetBubbleConfig? = null,
        override val messageSessionId : String? = null
) : ZiaBaseChatBubbleDataInterface {
    override fun updateMessageBody(data: ChatCollectionData) {
        // The interface's default update runs first, so the visibility written on the next line is
        // the last write this method makes.
        super.updateMessageBody(data)
        // If data is not a ZiaBaseChatBubbleData, or its visibility is null, visibility becomes
        // false and the options are hidden. The options object is changed in place, so any copy()
        // sharing it sees the change.
        interactiveChildOptions.visibility = (data as? ZiaBaseChatBubbleData)?.interactiveChildOptions?.visibility?: false
    }
}
