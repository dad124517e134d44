package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.deserializers.LayoutTypes
import com.zomato.chatsdk.chatcorekit.utils.deserializeJsonElement
import com.zomato.chatsdk.chatcorekit.utils.getValueFromJsonObject
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.image.ImageData
import java.io.Serializable
import java.lang.reflect.Type

/** Content of a message type this SDK can't show. */
class UnSupportedBubbleType : Serializable

/** A snippet that draws nothing but its background. */
class BlankCanvasData : Serializable

/** A form field whose answer can be checked before sending. */
interface ChatInputFieldData {
    fun isEmpty(): Boolean
    fun isValid(): Boolean
}

/** A quick-reply pill: its id, the text it sends and its metadata. */
interface BasePillActionContent {
    val pillId: Int?
    val inputText: String?
    val metadata: HashMap<String, Any>?
    val errorMessage: String?
}

/** A bot message that may carry an image or a video. */
interface BotMediaBubbleResponse {
    val media: BotMediaBubbleData?
}

/** A bot message's media; mediaContent is an ImageMessageData or a VideoMessageData, by type. */
@JsonAdapter(BotMediaBubbleData.Deserializer::class)
data class BotMediaBubbleData(val type: String?, val mediaContent: Any?) : Serializable {
    class Deserializer : JsonDeserializer<BotMediaBubbleData> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BotMediaBubbleData {
            val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject
            val type = getValueFromJsonObject(jsonObject, "type", String::class.java)
            val clazz = when (type) {
                LayoutTypes.IMAGE_MESSAGE -> ImageMessageData::class.java
                LayoutTypes.VIDEO_MESSAGE -> VideoMessageData::class.java
                else -> null
            }
            return BotMediaBubbleData(type, clazz?.let { deserializeJsonElement(jsonObject?.get("data"), it) })
        }
    }
}

data class BotConversationInfo(
    @Expose @SerializedName("messages") val messages: List<MessageBody>?
) : Serializable

/** The server's answer to a sent message. */
data class SendMessageResponse(
    @Expose @SerializedName("success") val success: Boolean?,
    @Expose @SerializedName("internalMessageId") val internalMessageId: String?,
    @Expose @SerializedName("sessionInfo") val session: ChatSessionPubSubChannel?,
    @Expose @SerializedName("timestamp") val timestamp: Long?,
    @Expose @SerializedName("message") val message: MessageBody?
) : Serializable

data class UnreadCountResponse(
    @Expose @SerializedName("count") val count: Int?
) : Serializable

data class ReadReceiptsResponse(
    @Expose @SerializedName("success") val success: Boolean?,
    @Expose @SerializedName("events") val events: ReadEvents?
) : Serializable

data class ReceiptsEventsResponse(
    @Expose @SerializedName("success") val success: Boolean?
) : Serializable

/** The pre-signed URLs to put each part of an upload to. */
/** The pre-signed URL each numbered part is PUT to. */
data class UploadPartResponse(
    @Expose @SerializedName("requests") val requests: List<UploadPartRequest>?
) : Serializable

data class UploadPartRequest(
    @Expose @SerializedName("partNumber") val partNumber: Int?,
    @Expose @SerializedName("url") val url: String?
) : Serializable

data class UploadedFileResponse(
    @Expose @SerializedName("key") val key: String?,
    @Expose @SerializedName("url") val url: String?,
    @Expose @SerializedName("internalMessageId") val internalMessageId: String? = null
) : Serializable

/** Where a media file is in its upload. */
enum class UploadStatus { TO_BE_UPLOADED, UPLOADING, PROCESSING, COMPLETED, FAILED, PROCESSING_FAILED }

data class ItemSelectionV2StepperStateData(
    @Expose @SerializedName("type") val type: StepperStates?
) : Serializable {
    enum class StepperStates { enabled, disabled }
}

data class ReplyContainerColor(
    @Expose @SerializedName("bgColor") val bgColor: ColorData?,
    @Expose @SerializedName("textColor") val textColor: ColorData?,
    @Expose @SerializedName("usernameColor") val usernameColor: ColorData?,
    @Expose @SerializedName("horizontalSeparatorColor") val horizontalSeparatorColor: ColorData?,
    @Expose @SerializedName("cancelIconColor") val cancelIconColor: ColorData?
) : Serializable

data class ReadReceiptConfig(
    @Expose @SerializedName("maxEventBufferSize") val maxEventBufferSize: Int?,
    @Expose @SerializedName("maxEventBufferResetTime") val maxEventBufferResetTime: Long?
) : Serializable

data class TypingIndicatorConfig(
    @Expose @SerializedName("typingFeatureEnabled") val typingFeatureEnabled: Boolean?,
    @Expose @SerializedName("typingFeatureSubscriptionThrottle") val typingFeatureSubscriptionThrottle: Long?,
    @Expose @SerializedName("typingFeaturePublishingThrottle") val typingFeaturePublishingThrottle: Long?
) : Serializable

data class RecordContainerConfigs(
    @Expose @SerializedName("bgColor") val bgColor: ColorData?,
    @Expose @SerializedName("iconsColor") val iconsColor: ColorData?,
    @Expose @SerializedName("textColor") val textColor: ColorData?
) : Serializable

/** The image and animation of the "agent is typing" bubble. */
data class TypingBubble(
    @Expose @SerializedName("ownerImage") val ownerImage: ImageData?,
    @Expose @SerializedName("typingAnimation") val typingAnimation: AnimationData?
) : Serializable

data class BlueTickMessage(
    @Expose @SerializedName("internalMessageId") val internalMessageId: String?
) : Serializable

/** The unread-count badge of a callback screen, sent over MQTT. */
data class UnreadMessageMqttData(
    @Expose @SerializedName("leftActionButton") val leftActionButton: ButtonData?,
    @Expose @SerializedName("messageCount") val messageCount: MessageCount?
) : Serializable
