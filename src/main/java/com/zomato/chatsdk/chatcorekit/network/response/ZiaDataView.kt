/*
 * Describes a view by type and status strings plus nested ZiaViewContent, each null when absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ZiaDataView(
    @Expose @SerializedName("type") val type: String?,
    @Expose @SerializedName("content") val content: ZiaViewContent?,
    @Expose @SerializedName("status") val status: String?,
) : Serializable
