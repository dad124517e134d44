/*
 * Image data for a video thumbnail, adding a serialized "bitmap" string that code can reassign.
 */
package com.zomato.ui.atomiclib.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.image.ImageData

class VideoThumbnailData(@Expose @SerializedName("bitmap") var bitmap: String? = null) : ImageData("")
