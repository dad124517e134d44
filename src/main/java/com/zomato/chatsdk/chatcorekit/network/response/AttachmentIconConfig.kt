/*
 * Gson-parsed settings for one attachment source icon: allowed media types, an enabled flag, icon
 * data and a label, all nullable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class AttachmentIconConfig(
    @SerializedName("allowedMediaTypes")
    @Expose
    val allowedMediaTypes: List<String>?,

    @SerializedName("enabled")
    @Expose
    val isEnabled: Boolean?,

    @SerializedName("icon")
    @Expose
    val icon: IconData?,

    @SerializedName("iconName")
    @Expose
    val icon_name: TextData?,
) : Serializable {
    /**
     * Values for allowedMediaTypes; the list holds plain strings, so it is not limited to these.
     */
    companion object {
        const val IMAGE = "image"
        const val VIDEO = "video"
    }
}
