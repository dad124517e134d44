package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/** A "request" action: call url with params, as a GET without a body and a POST with one. */
data class RequestActionContent(
    @Expose @SerializedName("url") val url: String,
    @Expose @SerializedName("params") val params: HashMap<String, String>? = null,
    @Expose @SerializedName("body") var body: HashMap<String, Any>? = null
) : Serializable

/** A "reply_box" action: shows or hides the input box, with the text below it. */
data class ReplyActionContent(
    @Expose @SerializedName("status") val status: String? = null,
    @Expose @SerializedName("bottomText") val bottomText: TextData? = null
) : Serializable

/** Which content a custom reply box takes. */
enum class CustomReplyBoxType(val type: String) { MEDIA("media"), TEXT("text") }
