/*
 * Lighter colour model with type, tint, alpha and dark variants, using the same JSON keys as
 * ColorData.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ColorWithAlphaData(
        @SerializedName(ColorData.TYPE) @Expose var type: String? = null,
        @SerializedName(ColorData.TINT) @Expose var tint: String? = null,
        @SerializedName(ColorData.ALPHA) @Expose var alpha: Double? = 0.0,
        @SerializedName(ColorData.DARK_TYPE) @Expose var darkType: String? = null,
        @SerializedName(ColorData.DARK_TINT) @Expose var darkTint: String? = null
) : Serializable
