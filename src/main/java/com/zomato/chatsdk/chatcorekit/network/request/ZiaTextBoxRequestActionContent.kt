/*
 * Holds a non-null string Gson writes under key value; unlike the radio content, it has no
 * default.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ZiaTextBoxRequestActionContent(
    @Expose
    @SerializedName("value")
    val value: String
) : Serializable
