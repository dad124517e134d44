package com.zomato.ui.atomiclib.data.image

import com.google.gson.annotations.SerializedName

/**
 * How an image fills its view, as the server's "scale_mode" names it; each matches the
 * ImageView.ScaleType of the same name.
 */
enum class ScaleType {
    @SerializedName("center") CENTER,
    @SerializedName("center_crop") CENTER_CROP,
    @SerializedName("center_inside") CENTER_INSIDE,
    @SerializedName("fit_center") FIT_CENTER,
    @SerializedName("fit_xy") FIT_XY,
    @SerializedName("matrix") MATRIX,
}
