/*
 * Holds, in one immutable-by-default record, everything the interface
 * ZiaImageChatBubbleDataInterface asks of an image chat bubble: message identity and timing,
 * delivery and read state, reply and reaction data, bubble styling, and the image with its network
 * state, local media type, optional location coordinates and media metadata. Each constructor
 * property overrides a member of that interface, so callers that only know the interface read
 * these values. Many properties are var, so they can be updated in place after the bubble is
 * built.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * Being a data class, equals, hashCode and copy cover every constructor property, so changing a
 * var such as deliveryStatus or processed also changes equality and hash. That matters if an
 * instance sits in a hash-based set or is compared for list diffing. Properties without defaults,
 * including the nullable buttonsData, owner, timeData and strokeColor, must be passed explicitly.
 * Omitted flags resolve to isLastMessageInCollection true, processed true, shouldShowTimestamp and
 * shouldShowReadStatus true, and shouldShowHeader false.
 */
data class ZiaImageChatBubbleData(
    override val topLevelMessages: List<ZiaLabelText>,
    override val buttonsData: List<ButtonData>?,
    override val interactiveChildOptions: ZiaInteractiveChildOptions,
    override val ttl: Long,
    override var type: String? = null,
    override val messageId: String,
    override var internalMessageId: String?,
    override val owner: OwnerData?,
    override var timeData: TextData?,
    override var timestamp: Long,
    override var isLastMessageInCollection: Boolean? = true,
    override var isLastMessageInWindow: Boolean? = null,
    override var replyData: ReplyData? = null,
    override var deliveryStatus: DeliveryStatus? = null,
    override var deliveryStatusColor: ColorData? = null,
    override var hasPrimaryUserRead: Boolean? = null,
    override val ziaBaseMetaData: ZiaBaseMetaData? = null,
    override var isExpired: Boolean? = null,
    override var bubbleLeftIcon: IconData? = null,
    override var bubbleReactionIcon: BaseReactionData? = null,
    override var bubbleLeftIconPopUp: AlertData? = null,
    override var bottomContainerData: BubbleBottomContainerData? = null,
    override var bubbleColor: ColorData? = null,
    override var image: ImageData,
    override val imageNetworkState: ImageNetworkState,
    override val key: String? = null,
    override val localMediaType: LocalMediaType,
    override var shouldDownload: Boolean? = null,
    override val locationLatitude: Double? = null,
    override val locationLongitude: Double? = null,
    override val imageBubbleMetaData: MediaMetaData?,
    override var processed: Boolean = true,
    override var strokeColor: ColorData?,
    override val shouldShowTimestamp: Boolean = true,
    override val shouldShowReadStatus: Boolean =true,
    override val shouldShowHeader: Boolean = false,
    override val subtitle: TextData? = null,
    override var interactiveOptionsLayoutConfig: LayoutConfigData? = null,
    override val baseChatSnippetBubbleConfig: BaseChatSnippetBubbleConfig? = null,
    override val messageSessionId: String? = null
): ZiaImageChatBubbleDataInterface
