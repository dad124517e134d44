/*
 * Holds the state of one journey-response chat bubble as a Kotlin data class, where every
 * constructor property overrides a member of BaseBubbleData or
 * BaseJourneyResponseMessageBubbleDataInterface. UI code can therefore read it through either
 * contract. Because it is a data class, equals, hashCode and copy cover all of these properties,
 * including the mutable var ones.
 */
package com.zomato.chatsdk.chatuikit.data

import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.lib.snippets.SnippetResponseData

/**
 * Only messageId, owner, timestamp, hasPrimaryUserRead and the three shouldShow flags have no
 * defaults, so callers must pass them; owner and hasPrimaryUserRead may still be null. Changing a
 * var such as deliveryStatus while the object sits in a hash-based collection changes its
 * hashCode, so lookups can then miss it.
 */
data class JourneyResponseMessageBubbleData(
    override var replyData: ReplyData? = null,
    override var deliveryStatus: DeliveryStatus? = null,
    override var isExpired: Boolean? = null,
    override val ziaBaseMetaData: ZiaBaseMetaData? = null,
    override var bubbleLeftIcon: IconData? = null,
    override var bubbleReactionIcon: BaseReactionData? = null,
    override var bubbleLeftIconPopUp: AlertData? = null,
    override var bottomContainerData: BubbleBottomContainerData? = null,
    override var bubbleColor: ColorData? = null,
    override var strokeColor: ColorData? = null,
    override var deliveryStatusColor: ColorData? = null,
    override val shouldShowTimestamp: Boolean,
    override val shouldShowReadStatus: Boolean,
    override val shouldShowHeader: Boolean,
    override val subtitle: TextData? = null,
    override val messageId: String,
    override var internalMessageId: String? = null,
    override val owner: OwnerData?,
    override var timeData: TextData? = null,
    override var timestamp: Long,
    override var isLastMessageInCollection: Boolean? = null,
    override var isLastMessageInWindow: Boolean? = null,
    override var hasPrimaryUserRead: Boolean?,
    override val curatedSnippets: List<UniversalRvData>? = null,
    override val formData: SnippetResponseData? = null,
    override val apiCallActionData: ApiCallActionData? = null,
    override val payloadArgs: HashMap<String, String>?=null,
    override var baseChatSnippetBubbleConfig: BaseChatSnippetBubbleConfig? = null,
    override val messageSessionId: String? = null
) : BaseBubbleData, BaseJourneyResponseMessageBubbleDataInterface
