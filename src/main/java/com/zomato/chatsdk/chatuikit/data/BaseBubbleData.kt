/*
 * Declares the shared state of a chat message bubble and how an existing bubble takes in a newer
 * message's body. updateMessageBody first runs the parent update. Then, if the incoming data is
 * also a BaseBubbleData, it copies five display fields from it: left icon, popup, bubble colour,
 * bottom container and reaction icon.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData

interface BaseBubbleData : ChatCollectionData {
    var bubbleLeftIcon: IconData?
    var bubbleLeftIconPopUp: AlertData?
    var bubbleColor: ColorData?
    var strokeColor: ColorData?
    var deliveryStatus: DeliveryStatus?
    var deliveryStatusColor: ColorData?
    var bottomContainerData: BubbleBottomContainerData?
    var bubbleReactionIcon: BaseReactionData?
    val shouldShowTimestamp: Boolean
    val shouldShowReadStatus: Boolean
    val shouldShowHeader: Boolean
    val subtitle: TextData?
    val baseChatSnippetBubbleConfig: BaseChatSnippetBubbleConfig?
    val ziaBaseMetaData : ZiaBaseMetaData?
    val messageSessionId : String?
    var replyData : ReplyData?
    var isExpired : Boolean?

    override fun updateMessageBody(data: ChatCollectionData) {
        super.updateMessageBody(data)
        (data as? BaseBubbleData)?.let {
            bubbleLeftIcon = it.bubbleLeftIcon
            bubbleLeftIconPopUp = it.bubbleLeftIconPopUp
            bubbleColor = it.bubbleColor
            bottomContainerData = it.bottomContainerData
            // None of these copies checks for null, so a null in the incoming data clears the
            // value this bubble already has.
            bubbleReactionIcon = it.bubbleReactionIcon
        }
    }
}
