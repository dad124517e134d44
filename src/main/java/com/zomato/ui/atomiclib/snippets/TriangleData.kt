/*
 * Holds the Gson-parsed description of a triangle's direction, colour, left offset and position,
 * and every field is optional.
 */
package com.zomato.ui.atomiclib.snippets

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

data class TriangleData(
    @Expose @SerializedName("direction") val direction: String? = null,
    @Expose @SerializedName("color") val colorData: ColorData? = null,
    @Expose @SerializedName("left_offset") val leftOffset: Int? = null,
    @Expose @SerializedName("position") val position: String? = null
) : Serializable {
    companion object {
        /**
         * The position value that marks centred placement, and the only position constant declared
         * here.
         */
        const val POSITION_CENTER: String = "center"
    }
}
