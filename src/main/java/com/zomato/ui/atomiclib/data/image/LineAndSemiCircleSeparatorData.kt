/*
 * Holds a separator's optional radius (Float) and line length (Int), both parsed from JSON keys.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LineAndSemiCircleSeparatorData(
    @Expose
    @SerializedName("radius")
    val radius: Float? = null,
    @Expose
    @SerializedName("line_length")
    val lineLength: Int? = null
) : Serializable
