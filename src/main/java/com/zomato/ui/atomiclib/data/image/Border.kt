package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

/**
 * A border: width and radius in dp, colours (more than one for a gradient), config for the sides
 * it is drawn on, and type for a non-solid border such as dashed.
 */
open class Border(
    @Expose @SerializedName("width") val width: Float? = null,
    @Expose @SerializedName("colors") val colors: List<ColorData>? = null,
    @Expose @SerializedName("radius") val radius: Float? = null,
    @Expose @SerializedName("config") val config: Config? = null,
    @Expose @SerializedName("type") val type: BorderType? = null,
) : Serializable {

    /**
     * The sides the border is drawn on; null counts as drawn.
     */
    data class Config(
        @Expose @SerializedName("left") val left: Boolean? = null,
        @Expose @SerializedName("top") val top: Boolean? = null,
        @Expose @SerializedName("right") val right: Boolean? = null,
        @Expose @SerializedName("bottom") val bottom: Boolean? = null,
    ) : Serializable

    /**
     * borderType is one of BorderTypeConstants; data is that type's payload.
     */
    @JsonAdapter(BorderDataDeserializer::class)
    data class BorderType(
        val borderType: String? = null,
        val data: Any? = null,
    ) : Serializable
}
