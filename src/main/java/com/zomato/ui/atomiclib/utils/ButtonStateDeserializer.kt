package com.zomato.ui.atomiclib.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.button.ButtonState
import java.lang.reflect.Type

/**
 * Reads a button state: its "type" and the button under "data", or under a key named after the
 * type ({"type":"item_added_single","item_added_single":{…}}). A state without a type is null.
 */
class ButtonStateDeserializer : JsonDeserializer<ButtonState> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ButtonState? {
        val jsonObject = json?.takeIf { it.isJsonObject }?.asJsonObject ?: return null
        val type = jsonObject.get("type")?.takeIf { it.isJsonPrimitive }?.asString ?: return null
        val dataElement = (jsonObject.get(type) ?: jsonObject.get("data"))?.takeIf { it.isJsonObject }
        val data: ButtonData? = dataElement?.let { context?.deserialize(it, ButtonData::class.java) }
        return ButtonState(type, data)
    }
}
