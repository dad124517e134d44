/*
 * Holds an optional phone number and an optional deeplink for a call action.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Neither field has a default, so Kotlin callers must pass both.
 */
data class CallActionContent(
    @SerializedName("phone")
    @Expose
    val phone: String?,
    @SerializedName("deeplink")
    @Expose
    val deeplink: String?,
) : Serializable
