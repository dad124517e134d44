/*
 * Wraps the required internalMessageId string that ZiaSubmitRequest nests under its
 * questionMessage key.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ZiaSubmitQuestionMessage(
    @Expose
    @SerializedName("internalMessageId")
    val internalMessageId: String
) : Serializable
