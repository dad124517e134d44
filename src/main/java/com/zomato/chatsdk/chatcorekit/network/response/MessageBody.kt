/*
 * Models one chat message read from JSON: ids, content, sender, timestamp, reactions, delivery
 * state, view settings and alert data. It can hold an optional parentMessage of the same type, so
 * messages can nest. Gson builds it through the deserializer named in @JsonAdapter rather than by
 * plain field reflection. The companion object lists the JSON keys as constants.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.deserializers.MessageBodyJsonDeserializer
import com.zomato.ui.atomiclib.data.AlertData
import java.io.Serializable

/**
 * Gson uses this deserializer class whenever it reads a MessageBody value, so the mapping used for
 * parsing is decided there.
 */
@JsonAdapter(MessageBodyJsonDeserializer::class)
data class MessageBody(
    @Expose @SerializedName("messageId")
    val messageId: String?,
    @Expose @SerializedName("internalMessageId")
    val internalMessageId: String?,
    @Expose @SerializedName("content")
    val content: MessageBodyContent?,
    @Expose @SerializedName("contentType")
    val contentType: String?,
    @Expose @SerializedName("senderInfo")
    val senderInfo: SenderInfo?,
    @Expose @SerializedName("timestamp")
    val timestamp: Long?,
    @Expose @SerializedName("reactions_data")
    val reactionIconData: ReactionData?,
    @Expose @SerializedName("events")
    val events: Events?,
    @Expose @SerializedName("parentMessage")
    val parentMessage: MessageBody?,
    @Expose @SerializedName("isReadByAll")
    val isReadByAll: Boolean?,
    @Expose @SerializedName("view")
    val bubbleProperties: MessageBubbleProperties?,
    @Expose @SerializedName("leftIconPopUp")
    val leftIconPopUp: AlertData?,
    @Expose @SerializedName("deliveryStatus")
    val deliveryStatus: String?,
    @Expose @SerializedName("displayDelay")
    val displayDelay: Long?,
    @Expose @SerializedName("bottom_container")
    val bottomContainer: BubbleBottomContainer?,
    @Expose @SerializedName("read_only")
    val readOnly: Boolean?,
    @Expose @SerializedName("sessionID")
    val chatSessionId: String? = null
) : Serializable {

    companion object {

        const val MESSAGE_ID = "messageId"

        const val INTERNAL_MESSAGE_ID = "internalMessageId"

        const val CONTENT = "content"

        const val CONTENT_TYPE = "contentType"

        const val SENDER_INFO = "senderInfo"

        const val TIMESTAMP = "timestamp"

        const val REACTION_DATA = "reactions_data"

        const val EVENTS = "events"

        const val PARENT_MESSAGE = "parentMessage"

        const val IS_READ_BY_ALL = "isReadByAll"

        const val BUBBLE_PROPERTIES = "view"

        const val LEFT_ICON_POPUP = "leftIconPopUp"

        const val DELIVERY_STATUS = "deliveryStatus"

        const val DISPLAY_DELAY = "displayDelay"

        const val BOTTOM_CONTAINER = "bottom_container"

        const val READ_ONLY = "read_only"

        /**
         * Keeps the capital ID of sessionID, while the property is named chatSessionId; the
         * constructor defaults it to null, so Kotlin callers may omit it.
         */
        const val SESSION_ID = "sessionID"

        const val DELIVERY_STATUS_DELIVERED = "delivered"

        const val DELIVERY_STATUS_READ = "read"

        const val DELIVERY_STATUS_AWAITING = "awaiting"
    }
}
