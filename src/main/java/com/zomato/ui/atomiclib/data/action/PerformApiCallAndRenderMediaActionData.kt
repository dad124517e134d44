/*
 * Pairs an API call description with an image, so one action can make the request and show media.
 * It is Serializable, and its toString prints both parts.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.image.ImageData
import java.io.Serializable

data class PerformApiCallAndRenderMediaActionData(
    @Expose @SerializedName("api_data") val apiData: ApiCallActionData? = null,
    @Expose @SerializedName("media") val media: ImageData? = null
): ActionData, Serializable {
    override fun toString(): String {
        return "PerformApiCallAndRenderMediaActionData(apiData=$apiData, media=$media)"
    }
}
