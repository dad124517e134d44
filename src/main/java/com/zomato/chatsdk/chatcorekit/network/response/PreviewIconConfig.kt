/*
 * Pairs an icon with a type string from JSON; because type is a plain String, values other than
 * the four constants can still arrive.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import java.io.Serializable

data class PreviewIconConfig(
    @SerializedName("icon")
    @Expose
    val icon: IconData?,

    @SerializedName("type")
    @Expose
    val type: String?
) : Serializable {

    /**
     * Values to compare type against; nothing here checks that type matches one of them.
     */
    companion object {
        const val AUDIO = "audio"
        const val CAMERA = "camera"
        const val GALLERY = "gallery"
        const val LOCATION = "location"
    }
}
