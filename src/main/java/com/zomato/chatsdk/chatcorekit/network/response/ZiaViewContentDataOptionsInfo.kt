/*
 * Groups the options list with a view string. VIEW_VALUE_VISIBLE holds one known value of view as
 * a compile-time constant.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ZiaViewContentDataOptionsInfo(@Expose @SerializedName("view") val view: String?,
                                         @Expose @SerializedName("options") val options: List<ZiaViewContentDataOptions>?) : Serializable {

    companion object {
        const val VIEW_VALUE_VISIBLE = "visible"
    }
}
