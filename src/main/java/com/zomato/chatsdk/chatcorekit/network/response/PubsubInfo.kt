/*
 * Topic name and qos value for one pubsub channel, read by Gson; both are nullable and get no
 * default.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PubsubInfo(
    @SerializedName("topic") @Expose
    val topic: String?,
    @SerializedName("qos") @Expose
    val qos: Int?
) : Serializable
