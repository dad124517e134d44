/*
 * Describes one read event: client id, user id, name, photo URL and timestamp, each nullable and
 * named after its camelCase JSON key.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ReadEvent(
    @SerializedName("clientId")
    @Expose
    val clientId: Int?,
    @SerializedName("userId")
    @Expose
    val userId: String?,
    @SerializedName("userName")
    @Expose
    val userName: String?,
    @SerializedName("photoUrl")
    @Expose
    val photoUrl: String?,
    @SerializedName("timestamp")
    @Expose
    val timestamp: Long?,
) : Serializable
