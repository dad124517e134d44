/*
 * Turns a JSON animation object into a type string, an optional config and a typed payload. Gson
 * sends every ContainerAnimationData read through the nested deserializer. It reads "type" and
 * "config", then matches the lowercased type against the companion constants. For color_switch,
 * left_to_right_text_animation and shimmer, it parses the value stored under the type's own key
 * into that type's class. All parsing uses AtomicUiKit.gson, so when that is null every parsed
 * part is null.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.zomato.ui.atomiclib.data.ShimmerData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.io.Serializable
import java.lang.reflect.Type

@JsonAdapter(ContainerAnimationData.ContainerAnimationJsonDeserializer::class)
data class ContainerAnimationData(
    @SerializedName("type")
    @Expose
    val containerAnimationType: String? = null,
    @SerializedName("config")
    @Expose
    val containerAnimationConfig: ContainerAnimationConfig? = null,
    val containerAnimationData: Any? = null
) : Serializable {

    class ContainerAnimationJsonDeserializer : JsonDeserializer<ContainerAnimationData> {
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ContainerAnimationData {

            val animationObject = json?.asJsonObject
            val type = animationObject?.get(TYPE)
            val typeStr = AtomicUiKit.gson?.fromJson(type, String::class.java)
            val config = AtomicUiKit.gson
                ?.fromJson(animationObject?.get(CONFIG), ContainerAnimationConfig::class.java)

            // With "type" absent, toString on the null element yields the string "null", which
            // matches no case, so the payload stays null.
            val forType = typeStr ?: type.toString()
            // Matching ignores case but the payload lookup uses forType as written, so "Shimmer"
            // selects ShimmerData yet reads the "Shimmer" key.
            val clazz: Type? = when (forType.lowercase()) {
                TYPE_COLOR_SWITCH -> object : TypeToken<ColorSwitchData>() {}.type
                TYPE_LEFT_TO_RIGHT_TEXT_ANIMATION -> object : TypeToken<LeftToRightTextAnimationData>() {}.type
                TYPE_SHIMMER -> object : TypeToken<ShimmerData>() {}.type
                else -> null
            }
            var animationData: Any? = null
            if (clazz != null) {
                // The animation payload is stored under a key equal to the animation type
                val dataElement = animationObject?.get(forType)
                if (dataElement != null) {
                    animationData = AtomicUiKit.gson?.fromJson<Any>(dataElement, clazz)
                }
            }

            // The stored type is forType unlowercased.
            return ContainerAnimationData(
                forType,
                config,
                animationData
            )
        }
    }

    companion object{
        const val TYPE_TRANSLATE = "translate"
        const val TYPE_SCALE = "scale"
        const val TYPE_FADE_IN = "fade_in"
        const val TYPE_WOBBLE_WITH_Y_AXIS_BOUNCE = "wobble_with_y_axis_bounce"
        const val TYPE_Z_AXIS_BOUNCE = "z_axis_bounce"
        const val TYPE_Y_AXIS_BOUNCE = "y_axis_bounce"
        const val TYPE_COLOR_SWITCH = "color_switch"
        const val TYPE_LEFT_TO_RIGHT_TEXT_ANIMATION = "left_to_right_text_animation"
        const val TYPE_SHIMMER = "shimmer"
        const val TYPE = "type"
        const val CONFIG = "config"
    }
}
