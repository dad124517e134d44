/*
 * Request item for a selected option: id and type plus content typed as Any?, so its JSON shape
 * follows whatever object is passed in.
 */
package com.zomato.chatsdk.chatcorekit.network.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OptionsItemSelectionV2(
    @Expose @SerializedName("id") val id: Long,
    @Expose @SerializedName("type") val type: String,
    @Expose @SerializedName("content") val content: Any?
) : Serializable
