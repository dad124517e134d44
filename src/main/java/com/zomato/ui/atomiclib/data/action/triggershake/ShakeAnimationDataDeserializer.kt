/*
 * Builds ShakeAnimationData from a shake JSON object by reading its "type" string to pick a
 * concrete payload class, then parsing the payload with the shared AtomicUiKit Gson. An unknown or
 * missing type keeps its raw string but gets null data.
 */
package com.zomato.ui.atomiclib.data.action.triggershake

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.lang.reflect.Type

class ShakeAnimationDataDeserializer : JsonDeserializer<TriggerShakeAnimationActionData.ShakeAnimationData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TriggerShakeAnimationActionData.ShakeAnimationData {
        var baseShakeAnimationData: BaseShakeAnimationData? = null
        val jsonObject: JsonObject? = json?.asJsonObject
        val jsonElementForType: JsonElement? = jsonObject?.get(TriggerShakeAnimationActionData.ShakeAnimationData.TYPE)
        // Reads the same key as above; its string becomes the returned type.
        val jsonElementRawType: JsonElement? = jsonObject?.get(TriggerShakeAnimationActionData.ShakeAnimationData.TYPE)
        val type = jsonElementForType?.asString
        val classType = when (type) {
            // For example, {"type":"shake_type_1","shake_type_1":{"border_data":…}} parses the
            // nested object as ShakeAnimationType1Data.
            BaseShakeAnimationData.SHAKE_TYPE_1 -> object : TypeToken<ShakeAnimationType1Data>() {}.type
            else -> null
        }
        // Payload is keyed by the type name, falling back to "data"
        var jsonElement: JsonElement? = jsonObject?.get(type)
        if (jsonElement == null)
            jsonElement = jsonObject?.get("data")
        // A null classType or a null AtomicUiKit.gson leaves data null instead of failing.
        classType?.let {
            baseShakeAnimationData = AtomicUiKit.gson?.fromJson(jsonElement, classType)
        }
        return TriggerShakeAnimationActionData.ShakeAnimationData(jsonElementRawType?.asString, baseShakeAnimationData)
    }
}
