/*
 * Holds two Gson deserializers that both read a type string first and let it choose the content
 * class. They differ on unknown types. A card segment with an unrecognised type gets null content
 * without reading it, while an option with an unrecognised type falls back to ZiaViewContentData.
 */
package com.zomato.chatsdk.chatcorekit.network.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.zomato.chatsdk.chatcorekit.network.response.StepperV2Data
import com.zomato.chatsdk.chatcorekit.network.response.ItemHeaderResponseData
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotCardSegmentContentResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaBotCardSegmentResponse
import com.zomato.chatsdk.chatcorekit.network.response.ZiaOptionData
import com.zomato.chatsdk.chatcorekit.network.response.ZiaViewContentData
import com.zomato.ui.atomiclib.snippets.SnippetConfig
import com.zomato.chatsdk.chatcorekit.utils.deserializeJsonElement
import com.zomato.chatsdk.chatcorekit.utils.getValueFromJsonObject
import com.zomato.ui.atomiclib.data.text.TextData
import java.lang.reflect.Type

/** Reads a bot card segment: a "pair" segment holds key-value items, a "label" segment a text. */
class ZiaCardJsonDeserializer : JsonDeserializer<ZiaBotCardSegmentResponse> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ZiaBotCardSegmentResponse {
        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject
        val type = getValueFromJsonObject(jsonObject, ZiaBotCardSegmentResponse.type, String::class.java)
        // Only the pair and label layouts have a class; any other type, or no type at all, gives
        // null.
        val clazz = when (type) {
            LayoutTypes.ZIA_CARD_PAIR -> ZiaBotCardSegmentContentResponse::class.java
            LayoutTypes.ZIA_CARD_LABEL -> TextData::class.java
            else -> null
        }
        // With a null class the content key is never read, so an unknown segment keeps its type
        // but loses its content.
        val content = clazz?.let { deserializeJsonElement(jsonObject?.get(ZiaBotCardSegmentResponse.content), it) }
        // In this constructor, content comes before type.
        return ZiaBotCardSegmentResponse(content, type)
    }
}

/** Reads a bot option: stepper and item-header options have their own content, others a view. */
class ZiaOptionTypeDeserializer : JsonDeserializer<ZiaOptionData> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ZiaOptionData {
        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject
        val type = getValueFromJsonObject(jsonObject, ZiaOptionData.TYPE, String::class.java)
        // A missing type also lands on ZiaViewContentData, so every option has a content class.
        val clazz = when (type) {
            ZiaOptionData.TYPE_STEPPER_V2 -> StepperV2Data::class.java
            ZiaOptionData.TYPE_ITEM_HEADER -> ItemHeaderResponseData::class.java
            else -> ZiaViewContentData::class.java
        }
        // The id is read as Long and the value id as String. Arguments are positional, in the
        // order type, id, value id, content, snippet config.
        return ZiaOptionData(
            type,
            getValueFromJsonObject(jsonObject, ZiaOptionData.ID, Long::class.java),
            getValueFromJsonObject(jsonObject, ZiaOptionData.VALUE_ID, String::class.java),
            deserializeJsonElement(jsonObject?.get(ZiaOptionData.CONTENT), clazz),
            getValueFromJsonObject(jsonObject, ZiaOptionData.SNIPPET_CONFIG, SnippetConfig::class.java)
        )
    }
}
