/*
 * Gson deserializer for header snippets that takes the type from the top-level "type" field and
 * looks up the model type for TAG. It then parses the object under a key equal to that type into
 * the data of SnippetHeaderResponseData.
 */
package com.zomato.ui.lib.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zomato.ui.atomiclib.init.AtomicKitConfigHolder
import com.zomato.ui.init.SnippetCoreKitConfigHolder
import com.zomato.ui.lib.organisms.snippets.models.SnippetHeaderResponseData
import java.lang.reflect.Type

class HeaderJsonDeserializer(val TAG: String) : JsonDeserializer<SnippetHeaderResponseData> {

    private fun deserializeJson(jsonObject: JsonObject?, snippetType: String?): Any? {
        // A null type, or one with no registered model, yields null data, but deserialize still
        // keeps the type in the result.
        if(snippetType==null) return null
        val deserializerType = SnippetCoreKitConfigHolder.getSnippetHeaderDeserializerType(TAG, snippetType) ?: return null
        val jsonElement = jsonObject?.get(snippetType)
        return AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(jsonElement, deserializerType)
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SnippetHeaderResponseData {
        val snippetType = AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(json?.asJsonObject?.get("type"), String::class.java)
        return SnippetHeaderResponseData(
            snippetType,
            deserializeJson(json?.asJsonObject, snippetType)
        )
    }
}
