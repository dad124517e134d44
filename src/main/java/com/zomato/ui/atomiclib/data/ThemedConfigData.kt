/*
 * Pairs a theme name and a component type with one themed value, and is read through a custom Gson
 * deserializer. The deserializer maps the type to gradient, image, color or animation data, then
 * parses the matching payload into themedData. An unknown or missing type leaves themedData null.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.io.Serializable
import java.lang.reflect.Type

/**
 * Gson uses this deserializer instead of reflection when reading this class.
 */
@JsonAdapter(ThemedConfigData.ThemedConfigJsonDeserializer::class)
data class ThemedConfigData(

    @SerializedName(THEME)
    @Expose
    val theme: String? = null,

    @SerializedName(TYPE)
    @Expose
    val type: String? = null,

    @Expose
    val themedData: Any? = null

) : Serializable {
    companion object {
        const val TYPE = "component_type"
        const val THEME = "theme"
        const val THEMED_DATA = "themedData"
        const val TYPE_GRADIENT = "gradient"
        const val TYPE_IMAGE = "image"
        const val TYPE_COLOR = "color"
        const val TYPE_ANIMATION = "animation"
    }

    class ThemedConfigJsonDeserializer : JsonDeserializer<ThemedConfigData> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ThemedConfigData {
            // A non-object element makes asJsonObject throw, while a null argument yields a config
            // whose fields are all null.
            val jsonObject = json?.asJsonObject
            val type = jsonObject?.get(TYPE)?.asString
            val theme = jsonObject?.get(THEME)?.asString
            val clazz = when (type) {
                TYPE_GRADIENT -> object : TypeToken<GradientColorData>() {}.type
                TYPE_IMAGE  -> object : TypeToken<ImageData>() {}.type
                TYPE_COLOR -> object : TypeToken<ColorData>() {}.type
                TYPE_ANIMATION -> object : TypeToken<AnimationData>() {}.type
                else -> null
            }
            // The payload sits under the type's own key, or under "themedData" as a fallback
            val payload = if (clazz != null) {
                // For example, with "component_type" set to "color", the object under "color" is
                // parsed as ColorData. If that key is missing, the object under "themedData" is
                // used instead.
                jsonObject?.get(type)?: jsonObject?.get(THEMED_DATA)
            } else null
            // A null payload makes fromJson return null, and so does an unset AtomicUiKit.gson.
            return ThemedConfigData(themedData = AtomicUiKit.gson?.fromJson(payload , clazz), type = type, theme = theme)
        }
    }

}
