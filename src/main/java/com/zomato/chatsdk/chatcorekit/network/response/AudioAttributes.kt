/*
 * Carries an audio message's duration, read from the JSON key duration.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AudioAttributes(
    @SerializedName("duration")
    @Expose
    val duration: Int?,
) : Serializable
