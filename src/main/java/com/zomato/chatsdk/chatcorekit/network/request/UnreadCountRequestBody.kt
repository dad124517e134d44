/*
 * Carries only a nullable payload token, which Gson writes under the key payloadToken.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UnreadCountRequestBody(
    @Expose
    @SerializedName("payloadToken")
    val payloadToken: String?,
) : Serializable
