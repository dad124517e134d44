package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.SerializedName

/**
 * The shape an image is clipped to, as the server's image "type" names it.
 */
enum class ImageType {
    @SerializedName("circle") CIRCLE,
    @SerializedName("rounded") ROUNDED,
}
