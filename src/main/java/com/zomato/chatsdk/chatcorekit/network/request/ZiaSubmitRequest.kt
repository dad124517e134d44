/*
 * Defines the JSON body for submitting a chat message, with each property written under the key
 * named in its SerializedName annotation. type, messageId and questionMessage are non-null. files,
 * conversationId, message, botAnswerBluePrint and itemSelectionV2Input may be null. Nested objects
 * such as ZiaSubmitQuestionMessage are Serializable too, so the whole request stays Serializable.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * {
            "conversationId": "{{conversationId}}",
            "message": "Its too hot",
            "messageId": "{{messageId}}",
            "type": "text_message",
            "questionMessage": {
            "internalMessageId": "{{questionMessageId}}"
        }
        }
 */
data class ZiaSubmitRequest(
    @Expose
    @SerializedName("files")
    val files: List<CompleteUploadedFile>?,

    @Expose
    @SerializedName("type")
    val type: String,

    @Expose
    @SerializedName("conversationId")
    val conversationId: String?,

    @Expose
    @SerializedName("message")
    val message: String?,

    @Expose
    @SerializedName("questionMessage")
    val questionMessage: ZiaSubmitQuestionMessage,

    @Expose
    @SerializedName("messageId")
    val messageId: String,

    @Expose
    @SerializedName("botAnswerBluePrint")
    val botAnswerBluePrint: BotAnswerBluePrint?,

    @Expose
    @SerializedName("itemSelectionV2Input")
    val itemSelectionV2Input: List<OptionsItemSelectionV2>?
) : Serializable {

    /**
     * These are the strings for the type field; the sample body above uses text_message, which is
     * the value of TYPE_TEXT.
     */
    companion object {
        const val TYPE_TEXT = "text_message"
        const val TYPE_MEDIA = "media"
    }
}
