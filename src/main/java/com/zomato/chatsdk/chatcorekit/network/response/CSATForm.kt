/*
 * Models a CSAT response: a success flag, a show flag and an optional Feedback.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Both flags are Boolean?, so a missing key gives null rather than false. The "shouldShowCsat" key
 * is camelCase, unlike the other files' snake_case keys.
 */
data class CSATForm(
    @SerializedName("success")
    @Expose
    val success: Boolean?,
    @SerializedName("shouldShowCsat")
    @Expose
    val shouldShowCsat: Boolean?,
    @SerializedName("feedback")
    @Expose
    val feedback: Feedback?
) : Serializable
