/*
 * Gson deserializer for footer snippets that reads the type from layout_config.snippet_type and
 * looks up the matching model type for TAG. It then parses the object stored under a key equal to
 * that type and wraps the type and the result in SnippetFooterResponseData.
 */
package com.zomato.ui.lib.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zomato.ui.atomiclib.init.AtomicKitConfigHolder
import com.zomato.ui.init.SnippetCoreKitConfigHolder
import com.zomato.ui.lib.organisms.snippets.models.SnippetFooterResponseData
import java.lang.reflect.Type

class FooterJsonDeserializer(val TAG: String) : JsonDeserializer<SnippetFooterResponseData> {

    companion object {
        const val FOOTER_SNIPPET_ID = "zomato_footer_snippet"
    }

    private fun deserializeJson(jsonObject: JsonObject?, snippetType: String?): Any? {
        if(snippetType==null) return null
        val deserializerType = SnippetCoreKitConfigHolder.getSnippetFooterDeserializerType(TAG, snippetType) ?: return null
        // The payload key is the type string itself, so snippet_type "button_type_1" reads
        // json["button_type_1"].
        val jsonElement = jsonObject?.get(snippetType)
        return AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(jsonElement, deserializerType)
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SnippetFooterResponseData {
        // A missing layout_config or snippet_type gives a null type, and the footer then carries
        // null data instead of failing.
        val snippetType = AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(json?.asJsonObject?.get("layout_config")?.asJsonObject?.get("snippet_type"), String::class.java)
        return SnippetFooterResponseData(
            snippetType,
            deserializeJson(json?.asJsonObject, snippetType)
        )
    }
}
