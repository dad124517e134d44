/*
 * Gson deserializer for PageCustomData that reads the type string, picks a target class for it
 * through getPage, and parses the payload into that class with the AtomicUiKit Gson instance. An
 * unknown or missing type leaves pageData null.
 */
package com.zomato.android.zcommons.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zomato.android.zcommons.data.page.SearchPageThemeSwitchUpdateData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.lang.reflect.Type

class PageDataJsonDeserializer : JsonDeserializer<PageCustomData> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PageCustomData {
        // A missing type key gives a null type, so both fields of the result end up null.
        val type = json?.asJsonObject?.get("type")
        return PageCustomData(type?.asString, deserializeJson(json?.asJsonObject, type?.asString))
    }

    fun deserializeJson(jsonObject: JsonObject?, type: String?): Any? {

        type?.let {
            val page = getPage(it)
            // Page payload may sit under the type key, "data" or "content"
            val body : JsonElement? = jsonObject?.get(it) ?: jsonObject?.get(DATA) ?: jsonObject?.get(CONTENT)

            // For {"type":"search","search":{..},"data":{..}} the "search" object is parsed, since
            // the type key comes first in the elvis chain; a null body or a null AtomicUiKit.gson
            // yields null.
            return page?.let { localPage -> AtomicUiKit.gson?.fromJson<Any>(body, localPage) }
        }
        return null
    }

    /**
     * Only the search type maps to SearchPageThemeSwitchUpdateData; any other type gives null and its payload is
     * dropped.
     */
    fun getPage(type : String) : Type? {
        return when(type) {
            // The anonymous TypeToken subclass keeps the class type available at runtime for
            // fromJson.
            REFRESH_HOME_AND_SEARCH -> object : TypeToken<SearchPageThemeSwitchUpdateData>(){}.type
            else -> null
        }
    }

    companion object {
        const val CONTENT = "content"
        const val DATA = "data"
    }
}
