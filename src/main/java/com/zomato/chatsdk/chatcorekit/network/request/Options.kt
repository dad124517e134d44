/*
 * Serializable request item for one option, keyed by a numeric id and a string valueId, with an
 * untyped action.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Options(
    @Expose @SerializedName("action") val action: Any?,
    @Expose @SerializedName("id") val id: Long,
    @Expose @SerializedName("type") val type: String,
    @Expose @SerializedName("valueId") val valueId: String
) : Serializable {
    companion object {
        /**
         * Type value for an ordinary option; it is the only constant declared here.
         */
        const val TYPE_NORMAL = "normal"
    }
}
