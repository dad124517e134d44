/*
 * Maps the offline and online JSON keys to nullable Int values; no default is applied when a key
 * is absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PresenceStatusConfig(
    @SerializedName("offline") @Expose
    val offline: Int?,
    @SerializedName("online") @Expose
    val online: Int?
) : Serializable
