/*
 * Holds the state of one chat image bubble as a data class that supplies the
 * ImageBubbleDataInterface properties from its constructor. Values fixed at creation, such as
 * messageId, imageNetworkState and localMediaType, are vals. The image, delivery status,
 * expansion, timestamp and processed flag are vars, so they can change on the same instance.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * As a data class, equals, hashCode and copy cover every constructor property, vars included, so
 * changing deliveryStatus or processed changes equality and hash. Parameters without defaults,
 * even nullable ones like text or replyData, must be passed explicitly. By default processed
 * starts false, timestamp and read status show, and the header is hidden.
 */
data class ImageBubbleData(
    override var image: ImageData,
    override val imageNetworkState: ImageNetworkState,
    override var shouldDownload: Boolean? = null,
    override val text: TextData?,
    override val linkColor: ColorData?,
    override var isExpanded: Boolean,
    override val messageId: String,
    override var internalMessageId: String?,
    override var timeData: TextData?,
    override var timestamp: Long,
    override val owner: OwnerData?,
    override var replyData: ReplyData?,
    override var deliveryStatus: DeliveryStatus?  = null,
    override var deliveryStatusColor: ColorData? = null,
    override var isLastMessageInCollection: Boolean? = null,
    override var isLastMessageInWindow: Boolean? = null,
    override var leftIcon: IconData? = null,
    override var bubbleReactionIcon: BaseReactionData? = null,
    override val imageBubbleMetaData: MediaMetaData?,
    override var hasPrimaryUserRead: Boolean?,
    override var isExpired: Boolean? = null,
    override val ziaBaseMetaData: ZiaBaseMetaData? = null,
    override val locationLatitude: Double? = null,
    override val locationLongitude: Double? = null,
    override var bubbleLeftIcon: IconData? = null,
    override var bubbleLeftIconPopUp: AlertData?=null,
    override var bottomContainerData: BubbleBottomContainerData? = null,
    override var bubbleColor: ColorData? = null,
    override val key: String? = null,
    override val localMediaType: LocalMediaType,
    override var processed: Boolean = false,
    override var strokeColor: ColorData?,
    override val shouldShowTimestamp: Boolean = true,
    override val shouldShowReadStatus: Boolean = true,
    override val shouldShowHeader: Boolean = false,
    override val subtitle: TextData? = null,
    override val baseChatSnippetBubbleConfig: BaseChatSnippetBubbleConfig? = null,
    override val messageSessionId: String? = null

) : ImageBubbleDataInterface
