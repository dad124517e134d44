/*
 * Holds the code, message and product-facing message of a server error, each read from its own
 * JSON key and possibly null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ChatServerErrorResponse(
    @SerializedName("code")
    @Expose val code: String?,
    @SerializedName("message")
    @Expose val message: String?,
    @SerializedName("productMessage")
    @Expose val productMessage: String?
): Serializable {
    /**
     * Prints all three fields by name, so a missing code shows as code=null.
     */
    override fun toString(): String {
        return "ChatServerErrorResponse(code=$code, message=$message, productMessage=$productMessage)"
    }
}
