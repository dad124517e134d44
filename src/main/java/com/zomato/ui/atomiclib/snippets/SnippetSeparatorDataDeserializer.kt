/*
 * Turns a separator JSON object into a SnippetConfigSeparator by reading its type, then parsing
 * each styling key on its own with the Gson instance from AtomicUiKit's bridge provider. A payload
 * is parsed into data only when the type is triangle. The result wraps a new
 * SnippetConfigSeparatorType that holds the type and spacing config.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.MarginConfigData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.SnippetSpacingConfigData
import java.lang.reflect.Type
import java.util.Locale

class SnippetSeparatorDataDeserializer : JsonDeserializer<SnippetConfigSeparator> {
    /**
     * Resolved once per deserializer; if the bridge provider or its Gson is null, every fromJson
     * call below yields null and only the type string survives.
     */
    val gson: Gson? = AtomicUiKit.uiKitBridgeProvider?.getGsonInstance()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SnippetConfigSeparator? {
        val jsonObject = json?.asJsonObject ?: return null
        // A null element or a missing type key yields null instead of a separator.
        val typeElement = jsonObject[SnippetConfigSeparatorType.TYPE] ?: return null

        // The type may be nested, as in {"type":{"type":"triangle"}}, which reads as triangle, or
        // given directly as a string.
        val type = if (typeElement.isJsonObject) {
            typeElement.asJsonObject[SnippetConfigSeparatorType.TYPE].asString
        } else {
            typeElement.asString
        }

        val color: ColorData? = gson?.fromJson(jsonObject["color"], ColorData::class.java)
        // type_triangle takes precedence; the triangle key is read only when the first yields
        // null.
        val typeTriangleData: TriangleData? =
            gson?.fromJson(jsonObject[SnippetConfigSeparatorType.TYPE_TRIANGLE], TriangleData::class.java)
                ?: gson?.fromJson(jsonObject["triangle"], TriangleData::class.java)

        val bgColor: ColorData? = gson?.fromJson(jsonObject["bg_color"], ColorData::class.java)
        val gradient: GradientColorData? = gson?.fromJson(jsonObject["gradient"], GradientColorData::class.java)
        val title: TextData? = gson?.fromJson(jsonObject["title"], TextData::class.java)
        val id: String? = gson?.fromJson(jsonObject["id"], String::class.java)
        val shouldAnimate: Boolean? = gson?.fromJson(jsonObject["should_animate"],
            Boolean::class.java)
        val margin: MarginConfigData? = gson?.fromJson(jsonObject["margin"], MarginConfigData::class.java)
        val spacingConfigData: SnippetSpacingConfigData? = gson?.fromJson(jsonObject["spacing_config_data"], SnippetSpacingConfigData::class.java)

        // The type is matched case-insensitively
        val data: Any? = when (type?.lowercase(Locale.ROOT)) {
            "${SnippetConfigSeparatorType.TRIANGLE}" -> object : TypeToken<TriangleData>() {}.type
            else -> null
        }?.let { clazz ->
            val dataKey = "type_$type"
            // Keys are tried in order with the original casing: for type "Triangle" these are
            // "Triangle", "data", then "type_Triangle".
            val dataElement = jsonObject[type]
                ?: jsonObject["data"]
                ?: jsonObject[dataKey]
            dataElement?.let { gson?.fromJson<Any>(it, clazz) }
        }
        return SnippetConfigSeparator(
            snippetConfigSeparatorType = SnippetConfigSeparatorType(type = type, spacingConfigData = spacingConfigData),
            data = data,
            colorData = color,
            triangleData = typeTriangleData,
            bgColor = bgColor,
            gradient = gradient,
            title = title,
            id = id,
            shouldAnimate = shouldAnimate,
            margin = margin
        )
    }
}
