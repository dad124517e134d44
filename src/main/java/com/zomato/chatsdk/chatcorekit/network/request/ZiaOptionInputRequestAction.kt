/*
 * Pairs a type string with untyped content; the companion gives three type values: stepper, radio
 * and text.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * content is Any?, so Gson serializes it by the runtime type of the object given.
 */
data class ZiaOptionInputRequestAction(
    @Expose
    @SerializedName("type")
    val type: String,
    @Expose
    @SerializedName("content")
    val content: Any?
) : Serializable {

    companion object {
        const val TYPE_STEPPER = "stepper"
        const val TYPE_RADIO = "radio"
        const val TYPE_TEXT = "text"
    }

}
