/*
 * Describes a watermark strip's label, image and background color as parsed from JSON.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor and callers
 * may set any subset of fields.
 */
data class WatermarkBottomViewData(
    @Expose @SerializedName("label") val label: TextData? = null,
    @Expose @SerializedName("image") val imageData: ImageData? = null,
    @Expose @SerializedName("bg_color") val bgColorData: ColorData? = null
) : Serializable
