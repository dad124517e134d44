/*
 * Carries what a share action needs: text, a URL, an image given either as a URL string or as
 * ImageData, a flag for skipping image cropping, and tracking entries.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.action.ActionData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.uitracking.TrackingData

/**
 * This is a plain class, not a data class, so two instances compare by identity.
 */
class ShareActionData (

    @SerializedName("text")
    @Expose
    val text: String? = null,

    @SerializedName("url")
    @Expose
    val url: String? = null,

    @SerializedName("image_url")
    @Expose
    val imageUrl: String? = null,

    @SerializedName("image")
    @Expose
    val image: ImageData? = null,

    @SerializedName("no_crop")
    @Expose
    val shouldSkipImageCrop: Boolean? = null,

    @SerializedName("tracking_data")
    @Expose
    val trackingData : List<TrackingData>? = null

): ActionData
