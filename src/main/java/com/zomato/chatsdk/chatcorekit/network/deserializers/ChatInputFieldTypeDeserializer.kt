/*
 * Gson deserializer for BaseChatInputField. It reads the type first and chooses the content class
 * from it. It then reads the other fields by key and builds the field positionally.
 */
package com.zomato.chatsdk.chatcorekit.network.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.zomato.chatsdk.chatcorekit.network.response.BaseChatInputField
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputAttachmentData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputDateRangePickerData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputTextData
import com.zomato.chatsdk.chatcorekit.network.response.ChatRadioButton5Data
import com.zomato.chatsdk.chatcorekit.utils.deserializeJsonElement
import com.zomato.chatsdk.chatcorekit.utils.getValueFromJsonObject
import com.zomato.ui.atomiclib.data.text.TextData
import java.lang.reflect.Type

/** Reads a form field; its type picks the class of its content. */
class ChatInputFieldTypeDeserializer : JsonDeserializer<BaseChatInputField> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BaseChatInputField {
        // A null or non-object element makes jsonObject null, and that null is then passed to
        // every read below.
        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject
        val type = getValueFromJsonObject(jsonObject, BaseChatInputField.TYPE, String::class.java)
        // Types not listed, including a missing type, read their content as Any. The content is
        // still read, never skipped.
        val contentClass: Type = when (type) {
            BaseChatInputField.TYPE_RADIO_BUTTON_TYPE_5 -> ChatRadioButton5Data::class.java
            BaseChatInputField.TYPE_TEXT -> ChatInputTextData::class.java
            BaseChatInputField.TYPE_DATE_RANGE -> ChatInputDateRangePickerData::class.java
            BaseChatInputField.TYPE_MEDIA -> ChatInputAttachmentData::class.java
            else -> Any::class.java
        }
        // Arguments are positional, and four TextData values sit in a row: title, error, mandatory
        // error and help. Swapping two of them would still compile, so this order must keep
        // matching BaseChatInputField's constructor.
        return BaseChatInputField(
            type,
            getValueFromJsonObject(jsonObject, BaseChatInputField.QUESTION_ID, String::class.java),
            getValueFromJsonObject(jsonObject, BaseChatInputField.TITLE, TextData::class.java),
            getValueFromJsonObject(jsonObject, BaseChatInputField.ERROR_TEXT, TextData::class.java),
            getValueFromJsonObject(jsonObject, BaseChatInputField.MANDATORY_ERROR_TEXT, TextData::class.java),
            getValueFromJsonObject(jsonObject, BaseChatInputField.HELP_TEXT, TextData::class.java),
            getValueFromJsonObject(jsonObject, BaseChatInputField.IS_OPTIONAL, Boolean::class.java),
            deserializeJsonElement(jsonObject?.get(BaseChatInputField.CONTENT), contentClass)
        )
    }
}
