/*
 * Serializable parameters for a webview fallback; Gson keys match the property names exactly, and
 * only the conversation id may be null.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WebviewFallbackData(
    @Expose @SerializedName("userId") val userId: String,
    @Expose @SerializedName("appClientId") val appClientId: String,
    @Expose @SerializedName("flowType") val flowType: String,
    @Expose @SerializedName("conversationId") val conversationId: String?
) : Serializable
