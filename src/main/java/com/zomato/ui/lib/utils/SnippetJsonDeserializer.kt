/*
 * Turns one snippet JSON object into a SnippetResponseData. It reads each top-level field
 * separately with the Gson instance registered for TAG, then passes the typed body and ui_config
 * to the base class. The snippet type has to be settled before those two calls, because both
 * receive it to decide what to parse.
 */
package com.zomato.ui.lib.utils

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.zomato.ui.atomiclib.init.AtomicKitConfigHolder
import com.zomato.ui.atomiclib.snippets.LoadMoreConfig
import com.zomato.ui.atomiclib.snippets.SnippetConfig
import com.zomato.ui.lib.organisms.snippets.models.LayoutData
import com.zomato.ui.lib.snippets.SnippetResponseData
import java.lang.reflect.Type

class SnippetJsonDeserializer(TAG: String) : BaseSnippetJsonDeserializer<SnippetResponseData>(TAG) {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SnippetResponseData? {
        // A null json leaves every field null, but a non-null SnippetResponseData is still
        // returned. A non-object element makes asJsonObject throw.
        val jsonObject = json?.asJsonObject

        val layoutDataJsonElement = jsonObject?.get("layout_config")
        // If no Gson instance is registered for TAG, this and every other fromJson result here is
        // null.
        val layoutData = AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(
            layoutDataJsonElement,
            LayoutData::class.java
        )
        val typeJsonElement = jsonObject?.get("type")
        var type = AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(
            typeJsonElement,
            String::class.java
        )
        val snippetConfigJsonElement = jsonObject?.get("snippet_config")
        val snippetConfig = AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(
            snippetConfigJsonElement,
            SnippetConfig::class.java
        )
        val loadMoreConfigJsonElement = jsonObject?.get("load_more_config")
        val loadMoreConfig = AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(
            loadMoreConfigJsonElement,
            LoadMoreConfig::class.java
        )
        val idJsonElement = jsonObject?.get("id")
        val id = AtomicKitConfigHolder.getGsonInstance(TAG)?.fromJson(
            idJsonElement,
            String::class.java
        )
        val uiConfigJsonElement = jsonObject?.get("ui_config")
        val snippetResponseData = SnippetResponseData()
        snippetResponseData.id = id
        snippetResponseData.layoutData = layoutData
        // The layout's snippet type takes precedence over the plain "type" field
        snippetResponseData.layoutData?.snippetType?.let { type = it }
        snippetResponseData.type = type
        // The resolved type is used here, not the raw field. With type "a" and a layout_config
        // whose snippetType is "b", the body is parsed as "b".
        snippetResponseData.snippetData =
            deserializeJson(json?.asJsonObject, snippetResponseData.type)
        snippetResponseData.snippetConfig = snippetConfig
        snippetResponseData.loadMoreConfig = loadMoreConfig
        snippetResponseData.uiConfig = deserializeUiConfig(
            uiConfigJsonElement,
            snippetResponseData.type
        )
        return snippetResponseData
    }
}
