/*
 * Holds a chat core error reply: a status string, a numeric code and the nested backend error
 * body.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Any of the three fields is null when its JSON key is missing.
 */
data class ChatCoreBaseErrorResponse(
        @Expose
        @SerializedName("status")
        val status: String?,
        @Expose
        @SerializedName("code")
        val code: Int?,
        @Expose
        @SerializedName("backendErrorResponse")
        val backendErrorResponse: BaseErrorResponse?
) : Serializable
