/*
 * Maps a top banner's JSON onto an id, a raw status string and display data for text, image, icon
 * and background, all nullable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class TopBannerActionContent(
    @Expose @SerializedName("status") val status: String?,
    @Expose @SerializedName("id") val id: Int?,
    @Expose @SerializedName("title") val title: TextData?,
    @Expose @SerializedName("image") val image: ImageData?,
    @Expose @SerializedName("icon") val icon: IconData?,
    @Expose @SerializedName("backgroundColor") val backgroundColor: ColorData?,
) : Serializable {
    companion object {
        /**
         * This is the one status value the class names; status is a plain string, so other values
         * deserialize unchanged.
         */
        const val STATUS_HIDDEN = "hidden"
    }
}
