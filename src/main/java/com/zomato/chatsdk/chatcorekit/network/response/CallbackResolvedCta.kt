/*
 * Pairs a message and a link, both as TextData, parsed from the keys "message" and "link".
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Both fields are nullable but have no defaults, so Kotlin construction must supply each one, even
 * if only as null.
 */
data class CallbackResolvedCta(
    @SerializedName("message")
    @Expose
    val message: TextData?,

    @SerializedName("link")
    @Expose
    val link: TextData?,

): Serializable
