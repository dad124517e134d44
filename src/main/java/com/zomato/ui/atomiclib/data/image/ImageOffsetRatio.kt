/*
 * Holds optional horizontal and vertical offset ratios for an image, parsed from JSON and
 * referenced by ImageData.imageOffsetRatio.
 */
package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImageOffsetRatio(
    @Expose
    @SerializedName("horizontal")
    val horizontal: Float? = null,
    @Expose
    @SerializedName("vertical")
    val vertical: Float? = null
) : Serializable
