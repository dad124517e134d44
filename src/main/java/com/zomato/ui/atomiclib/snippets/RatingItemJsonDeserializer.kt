/*
 * Turns a rating JSON object into a RatingSnippetItemData. It reads the "type" string, picks the
 * matching data class from a fixed table, and parses the sibling member named by that same string
 * with the shared Gson from AtomicUiKit. For example, {"type":"bar","bar":{...}} yields ratingType
 * "bar" and a BarRatingData.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.zomato.ui.atomiclib.data.BarRatingData
import com.zomato.ui.atomiclib.data.RatingData
import com.zomato.ui.atomiclib.data.StarRatingData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.io.Serializable
import java.lang.reflect.Type

class RatingItemJsonDeserializer : JsonDeserializer<RatingSnippetItemData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): RatingSnippetItemData {
        val jsonObject = json?.asJsonObject
        val ratingType = jsonObject?.get("type")?.asString
        ratingType?.let {
            // The payload sits under a key equal to the type value, not under a fixed key. An
            // unknown type, or a missing shared Gson, leaves ratingData null while ratingType is
            // kept.
            val typeBasedJson = jsonObject?.get(ratingType)
            val classType = getRatingSnippetItemClazz(ratingType)
            return RatingSnippetItemData(
                ratingType = jsonObject?.get("type")?.asString,
                ratingData = classType?.let { clazz -> AtomicUiKit.gson?.fromJson(typeBasedJson, clazz) },
            )
        }
        // Reached when json is null or has no "type" member, giving an item with both fields null.
        return RatingSnippetItemData(ratingType = null, ratingData = null)
    }

    companion object {
        fun getRatingSnippetItemClazz(type: String): Class<out Serializable>? {
            return when (type) {
                "bar" -> BarRatingData::class.java
                "solo_star" -> StarRatingData::class.java
                "solo_star_v2" -> StarRatingData::class.java
                "tag" -> TagData::class.java
                "stars" -> RatingData::class.java
                "block" -> BlockRatingItemData::class.java
                "text" -> TextRatingItemData::class.java
                "tag_v2" -> V2TagRatingData::class.java
                "tag_v3" -> V3TagRatingData::class.java
                "tag_v4" -> V4RatingData::class.java
                "progress_bar" -> ProgressBarRatingData::class.java
                "toggle_rating" -> ToggleRatingData::class.java
                "toggle_rating_text" -> ToggleRatingData::class.java
                else -> null
            }
        }
    }
}
