/*
 * Wraps a single optional integer cancel reason read from a JSON context object.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ZiaDataContext(
    @Expose @SerializedName("cancel_reason") val cancel_reason: Int?,
) : Serializable
