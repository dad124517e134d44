/*
 * Models one chat input field with a type, question id, title, error and help texts, an optional
 * flag and free-form content, parsed through ChatInputFieldTypeDeserializer.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.deserializers.ChatInputFieldTypeDeserializer
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * With JsonAdapter on the class, Gson hands this type to that deserializer, and content is Any?,
 * so its class is whatever the deserializer builds.
 */
@JsonAdapter(ChatInputFieldTypeDeserializer::class)
data class BaseChatInputField(
        @SerializedName(TYPE)
        @Expose
        val type: String?,

        @SerializedName(QUESTION_ID)
        @Expose
        val id: String?,

        @SerializedName(TITLE)
        @Expose
        val title: TextData?,

        @SerializedName(ERROR_TEXT)
        @Expose
        val errorText: TextData?,

        @SerializedName(MANDATORY_ERROR_TEXT)
        @Expose
        val mandatoryErrorText: TextData?,

        @SerializedName(HELP_TEXT)
        @Expose
        val helpText: TextData?,

        @SerializedName(IS_OPTIONAL)
        @Expose
        val isOptional: Boolean?,

        @SerializedName(CONTENT)
        @Expose
        val content: Any?) : Serializable {

    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it, and it
     * starts false.
     */
    var touched: Boolean? = false

    /**
     * The keys are const so the SerializedName annotations above can use them.
     */
    companion object {

        const val TYPE = "type"

        const val QUESTION_ID = "question_id"

        const val TITLE = "title"

        const val ERROR_TEXT = "error_text"

        const val MANDATORY_ERROR_TEXT = "mandatory_error_text"

        const val HELP_TEXT = "help_text"

        const val IS_OPTIONAL = "is_optional"

        const val CONTENT = "content"

        const val TYPE_DATE_RANGE = "date-range"
        const val TYPE_RADIO_BUTTON_TYPE_5 = "radio_button_type_5"

        const val TYPE_MEDIA = "media"

        const val TYPE_TEXT = "text"
    }
}
