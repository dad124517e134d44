/*
 * Holds a radio choice serialized by Gson under key value; it defaults to null.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ZiaRadioRequestActionContent(
    @Expose
    @SerializedName("value")
    val value: String? = null
) : Serializable
