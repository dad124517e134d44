/*
 * Wraps an optional display file name read from the displayFileName JSON key.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DocumentAttributes(
    @Expose @SerializedName("displayFileName") val displayFileName: String?
) : Serializable {
    /**
     * Spells out the same text a data class would generate.
     */
    override fun toString(): String =
        "DocumentAttributes(displayFileName=$displayFileName)"
}
