/*
 * Wraps the list of theme variations sent under variations; a missing key leaves the list null
 * rather than empty.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CustomThemeData(
    @SerializedName("variations") @Expose val variations: List<CustomThemeVariationData>? = null
) : Serializable {
    override fun toString(): String {
        return "CustomThemeData(variations=$variations)"
    }
}
