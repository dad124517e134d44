/*
 * Action payload carrying one image, read from the JSON key image, whose toString prints just that
 * image.
 */
package com.zomato.ui.atomiclib.data.action

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.image.ImageData

data class ImagePreviewActionData(
    @Expose @SerializedName("image") val imageData: ImageData? = null
): ActionData {
    override fun toString(): String {
        return "ImagePreviewActionData(imageData=$imageData)"
    }
}
