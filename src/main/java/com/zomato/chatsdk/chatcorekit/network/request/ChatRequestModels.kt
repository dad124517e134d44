package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoreMediaMetadata
import java.io.Serializable

/** An answer a form field sends; type names the kind of answer. */
interface InputFormRequest {
    var type: String?
}

/** The bot-builder details a message sent inside a builder journey carries. */
abstract class BuilderBodyData : Serializable {
    abstract val selectedDynamicNodeInternalMessageId: String?
    abstract val isNewBotFlow: Boolean?
    abstract val pageId: String?
    abstract val journeyId: String?
    abstract val replyBoxComponentId: String?
    abstract val journeyVariableId: String?
}

/** The business the host app opens the chat for, sent when asking for a payload token. */
data class BusinessContext(
    @Expose @SerializedName("business_context") val businessContext: HashMap<String, String>? = null
) : Serializable

/** One file to upload: its local key and MIME type. */
data class MediaFile(
    @Expose @SerializedName("key") val key: String?,
    @Expose @SerializedName("mimeType") val contentType: String?
) : Serializable {
    /** The local file the parts are read from; not sent. */
    @Transient var mediaUri: String? = null
}

data class MediaFileBody(
    @Expose @SerializedName("files") val files: List<MediaFile>
) : Serializable

data class MultiMessageRequest(
    @Expose @SerializedName("conversationId") val conversationId: String?,
    @Expose @SerializedName("messages") val messages: List<Any>?
) : Serializable

data class CallbackSessionRequest(
    @Expose @SerializedName("sessionId") val sessionId: String?,
    @Expose @SerializedName("action") val action: SupportedActionTypes?
) : Serializable

data class FCMTokenRequestBody(
    @Expose @SerializedName("deviceId") val deviceId: String?,
    @Expose @SerializedName("token") val token: String?,
    @Expose @SerializedName("clientId") val clientId: String?,
    @Expose @SerializedName("notificationEnabled") val notificationEnabled: Int?,
    @Expose @SerializedName("captcha") val captcha: String?,
    @Expose @SerializedName("appVersion") val appVersion: String?
) : Serializable

/** The action a session request asks for; create opens a new issue. */
enum class SupportedActionTypes { create }

/** Extra details of the issue a session is opened for. */
data class IssueMetaData(
    @Expose @SerializedName("category") val category: String?
) : Serializable

/** One answer of a ticket form. */
data class FormResponse(
    @Expose @SerializedName("id") val id: String?,
    @Expose @SerializedName("response") val response: InputFormRequest?
) : Serializable

/** How a bot answer is laid out, sent back with the answer. */
data class BotAnswerBluePrint(
    @Expose @SerializedName("type") val type: String?,
    @Expose @SerializedName("data") val data: HashMap<String, Any>?
) : Serializable

/** One uploaded file a form answer points to. */
data class AttachmentFiles(
    @Expose @SerializedName("key") val key: String?,
    @Expose @SerializedName("uploadedParts") val uploadedParts: List<CompleteUploadedPart>?,
    @Expose @SerializedName("uploadID") val uploadId: String?,
    @Expose @SerializedName("contentType") val contentType: String?,
    @Expose @SerializedName("metadata") val metadata: ChatCoreMediaMetadata?
) : Serializable

/** A file form field's answer. */
data class AttachmentResponse(
    @Expose @SerializedName("meta_data") val metadata: Map<String, String>,
    @Expose @SerializedName("files") val files: List<AttachmentFiles>,
    @Expose @SerializedName("type") override var type: String? = null
) : Serializable, InputFormRequest

/** The content types of the messages the user sends. */
enum class SupportedContentTypes(val value: String) {
    IMAGE("image_message"), VIDEO("video_message"), AUDIO("audio_message"), PDF("pdf_message")
}
