/*
 * Request body for a message carrying uploaded files, with its ids, caption, type, file list and
 * an optional parent message. Gson writes each property under the key in its SerializedName
 * annotation, so Kotlin names like messageID go out as messageId.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The last six properties override members of BuilderBodyData and use snake_case keys. clientId is
 * nullable yet defaults to 0, so leaving it out sends 0 rather than null.
 */
data class MultimediaMessageBody(
    @Expose @SerializedName("messageId") val messageID: String,
    @Expose @SerializedName("conversationId") val conversationID: String,
    @Expose @SerializedName("caption") val caption: String?,
    @Expose @SerializedName("captionV2") val captionV2: String? = null,
    @Expose @SerializedName("type") val messageType: String,
    @Expose @SerializedName("files") val files: List<CompleteUploadedFile>,
    @Expose @SerializedName("sendMessageToClientID") val clientId: Int? = 0,
    @Expose @SerializedName("parentMessage") val parentMessageBody: ParentMessageRequest? = null,

    @Expose @SerializedName("internal_message_id") override val selectedDynamicNodeInternalMessageId: String? = null,
    @Expose @SerializedName("is_new_bot_flow") override val isNewBotFlow: Boolean? = null,
    @Expose @SerializedName("page_id") override val pageId: String? = null,
    @Expose @SerializedName("journey_id") override val journeyId: String? = null,
    @Expose @SerializedName("component_id_1")
    override val replyBoxComponentId: String? = null,
    @Expose @SerializedName("journey_variable_id")
    override val journeyVariableId: String? = null
) :  BuilderBodyData(), Serializable
