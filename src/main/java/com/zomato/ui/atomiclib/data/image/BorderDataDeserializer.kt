/*
 * Turns a border JSON object into Border.BorderType. deserialize reads the border_type string, and
 * deserializeJson then looks up the member whose key equals that string. getBorderData decides
 * whether that member is parsed at all, and only the dashed type has a target type, so every other
 * or missing type gives null data.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.lang.reflect.Type

class BorderDataDeserializer : JsonDeserializer<Border.BorderType> {
    /**
     * Returns null when type is null or unknown, or when AtomicUiKit.gson is null; for
     * {"border_type":"dashed","dashed":{...}} it parses the dashed member.
     */
    fun deserializeJson(jsonObject: JsonObject?, type: String?): Any? {
        val deserializedJsonObject: Any? = null
        if (type != null) {
            val dataType = getBorderData(type)
            val jsonElement = jsonObject?.get(type)
            return dataType?.let { AtomicUiKit.gson?.fromJson<Any?>(jsonElement, it) } ?: deserializedJsonObject
        }
        return deserializedJsonObject
    }
    fun getBorderData(type: String?): Type? {
        return when (type){
            // TypeToken<Any> makes Gson build generic maps, lists and primitives rather than a
            // specific class.
            BorderTypeConstants.DASHED -> object : TypeToken<Any>() {}.type
            else -> null
        }
    }
    /**
     * Expects a JSON object, since asJsonObject throws for any other element; a null json gives a
     * BorderType whose type and data are both null.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Border.BorderType {
        val jsonObject = json?.asJsonObject
        val type = jsonObject?.get("border_type")?.asString
        return Border.BorderType(type, deserializeJson(jsonObject, type))
    }
}
