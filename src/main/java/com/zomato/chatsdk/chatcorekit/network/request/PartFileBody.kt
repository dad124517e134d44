/*
 * Wraps PartFile entries in one body under the JSON key parts; nothing here stops the list from
 * being empty.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PartFileBody(
    @Expose @SerializedName("parts") val parts: List<PartFile>
) : Serializable
