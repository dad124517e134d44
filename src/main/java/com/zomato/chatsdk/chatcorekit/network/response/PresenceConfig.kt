/*
 * Carries one nullable enabled flag parsed by Gson; a missing key gives null, not false.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PresenceConfig(
    @Expose @SerializedName("enabled")
    val enabled: Boolean?
) : Serializable
