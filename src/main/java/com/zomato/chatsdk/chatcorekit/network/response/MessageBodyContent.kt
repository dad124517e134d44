/*
 * Wraps a message payload as a version number plus untyped data. VERSION and DATA repeat the two
 * JSON keys.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of this object succeeds only if whatever is stored in data is itself
 * Serializable.
 */
data class MessageBodyContent(
        @Expose @SerializedName("version")
        val version: Int?,
        @Expose @SerializedName("data")
        val data: Any?) : Serializable {

    companion object {

        const val VERSION = "version"

        const val DATA = "data"
    }
}
