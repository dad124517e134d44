/*
 * Gson deserializer for ActionItemData. deserialize reads the top-level keys, and deserializeJson
 * parses the payload into the class AtomicKitConfigHolder registers for this TAG, type and
 * deserializer_type. The first time an instance sees a given type, it reports that type to the
 * tracker once. The same TAG selects both the class lookup and the Gson instance used for the
 * nested parse.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zomato.ui.atomiclib.init.AtomicKitConfigHolder
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.lang.reflect.Type

open class ActionItemJsonDeserializer(val TAG: String) : JsonDeserializer<ActionItemData> {

    /**
     * Per-instance record of types already reported. It only grows and is not synchronized.
     */
    private val deserializedTypes = LinkedHashSet<String>()

    open fun deserializeJson(jsonObject: JsonObject?, type: String?, deserializerType: String?): Any? {
        // A null type returns null data with no lookup or tracking.
        return type?.let {
            val actionClazz = AtomicKitConfigHolder.getClickActionDeserializerType(TAG, it, deserializerType)

            try {
                // add returns false for a type already present, so trackActionServed runs once per
                // type per instance. Any tracking failure is logged and parsing continues.
                if (deserializedTypes.add(type)) {
                    AtomicUiKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackActionServed(TAG, type)
                }
            } catch (e: Throwable) {
                AtomicUiKit.uiKitBridgeProvider?.logException(e)
            }

            // Payload lookup order: a key equal to the type, then data, then content. For example,
            // type deeplink reads the deeplink key first. If all three are missing, null is handed
            // to fromJson.
            val clickActionData = jsonObject?.get(it)
                ?: jsonObject?.get("data")
                ?: jsonObject?.get("content")

            // Yields null when no class is registered for the type or no Gson instance exists for
            // TAG.
            actionClazz?.let { actionClazz ->
                AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(clickActionData, actionClazz)
            }
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ActionItemData {

        // asJsonObject throws if the element is not a JSON object.
        val jsonObject = json?.asJsonObject
        val interactionIdElement = jsonObject?.get(ActionItemData.INTERACTION_ID)
        val typeElement = jsonObject?.get(ActionItemData.TYPE)
        val deserializerTypeElement = jsonObject?.get(ActionItemData.DESERIALIZER_TYPE)
        val postBackParamsElement = jsonObject?.get(ActionItemData.POSTBACK_PARAMS)
        val maxTriggerCountElement = jsonObject?.get(ActionItemData.MAX_TRIGGER_COUNT)
        val maxTriggerCountScopeElement = jsonObject?.get(ActionItemData.MAX_TRIGGER_COUNT_SCOPE)

        // actionIdentifier is set to -1, not the constructor default Int.MIN_VALUE. A missing
        // max_trigger_count becomes Int.MAX_VALUE. alternateFlowTypeHandling and snippetIdentifier
        // stay null.
        return ActionItemData(
            actionType = typeElement?.asString,
            actionData = deserializeJson(
                json?.asJsonObject,
                typeElement?.asString,
                deserializerTypeElement?.asString
            ),
            actionIdentifier = -1,
            postBackParams = postBackParamsElement?.asString,
            maxTriggerCount = maxTriggerCountElement?.asInt ?: Int.MAX_VALUE,
            maxTriggerCountScope = maxTriggerCountScopeElement?.asString,
            interactionId = interactionIdElement?.asString
        )
    }
}
