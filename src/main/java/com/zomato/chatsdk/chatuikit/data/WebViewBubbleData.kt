/*
 * Holds one chat bubble's content (media, optional HTML string or rich text, text and link colour)
 * along with its delivery, read, reaction, timestamp and layout settings, exposed through
 * ChatEmailBubbleDataInterface.
 */
package com.zomato.chatsdk.chatuikit.data

import android.text.Spanned
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * Each constructor property overrides a member of ChatEmailBubbleDataInterface. As a data class,
 * its equals, hashCode and copy use all of these properties, including var ones such as isExpanded
 * and deliveryStatus, so changing one in place changes the object's equality and hash. Properties
 * without defaults, such as messageId, timestamp, maxLines and strokeColor, must be passed at
 * construction; htmlString and richText default to null, and shouldShowSeparator and
 * shouldShowHeader default to false.
 */
data class WebViewBubbleData(
    override var mediaList: List<ChatGenericMediaData>?,
    override val htmlString: String? = null,
    override val richText: Spanned? = null,
    override val maxLines: Int?,
    override val text: TextData?,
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
    override var shouldShowSeparator: Boolean = false,
    override var strokeColor: ColorData?,
    override val shouldShowTimestamp: Boolean,
    override val shouldShowReadStatus: Boolean,
    override val shouldShowHeader: Boolean = false,
    override val subtitle: TextData? = null,
    override val baseChatSnippetBubbleConfig: BaseChatSnippetBubbleConfig? = null,
    override val messageSessionId: String? = null,
) : ChatEmailBubbleDataInterface
