/*
 * Records one user's event entry from JSON: a numeric client id, a string user id and a timestamp,
 * all nullable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EventUser(
    @Expose @SerializedName("clientId") val clientId: Int?,
    @Expose @SerializedName("userId") val userId: String?,
    @Expose @SerializedName("timestamp") val timestamp: Long?
): Serializable
