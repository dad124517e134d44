/*
 * Turns a JSON object into a StepperState by reading its type string and choosing the matching
 * class. The actual field parsing is handed to the shared Gson instance held by AtomicUiKit, and a
 * null instance gives a null result.
 */
package com.zomato.ui.atomiclib.data.stepper

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.lang.reflect.Type

class StepperStateDeserializer : JsonDeserializer<StepperState> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): StepperState? {
        // A null element, an absent type key or an unrecognised type all return null instead of a
        // state.
        val jsonObject = json?.asJsonObject ?: return null
        val type = jsonObject["type"]?.asString ?: return null

        val clazz = when (type) {
            StepperData.STATE_ENABLED -> StepperState.EnabledState::class.java
            StepperData.STATE_DISABLED -> StepperState.DisabledState::class.java
            StepperData.STATE_DISABLED_WITH_COUNT -> StepperState.DisabledState::class.java
            else -> return null
        }

        // State payload may be nested under a key named after the type, else it is the object itself
        val subJsonObject = jsonObject[type]?.asJsonObject
        // For example, {"type":"disabled","disabled":{"title":…}} parses the inner object, while
        // {"type":"enabled"} has no enabled key and so parses the outer object itself.
        return if (subJsonObject != null) {
            AtomicUiKit.gson?.fromJson(subJsonObject, clazz)
        } else {
            AtomicUiKit.gson?.fromJson(jsonObject, clazz)
        }
    }
}
