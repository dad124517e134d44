/*
 * Describes a left-side visual block read by Gson: one image or a list of images, a background
 * image and color, a top-left image, a nested BottomContainerData, a corner radius and a
 * bottom-left tag.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v3type30

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.image.ImageData

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so a missing key leaves it null; imageData and
 * images may both be set, and this class does not choose between them.
 */
data class LeftContainerData(
        @Expose @SerializedName("image") val imageData: ImageData? = null,
        @Expose @SerializedName("images") val images: List<ImageData>? = null,
        @Expose @SerializedName("bg_image") val bgImageData: ImageData? = null,
        @Expose @SerializedName("bg_color") val bgColorData: ColorData? = null,
        @Expose @SerializedName("top_left_image") val topLeftImageData: ImageData? = null,
        @Expose @SerializedName("bottom_container") val bottomContainerData: BottomContainerData? = null,
        @Expose @SerializedName("corner_radius") val cornerRadius: Float? = null,
        @Expose @SerializedName("bottom_left_tag") val bottomLeftTagData: TagData? = null
) : Serializable
