/*
 * Holds the presence pubsub topic settings, read from the presencePubsubConfig key, with the
 * current status; either may be null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Presence(
    @SerializedName("presencePubsubConfig") @Expose
    val presencePubsubInfo: PubsubInfo?,
    @SerializedName("currentStatus") @Expose
    val currentStatus: PresenceCurrentStatus?
) : Serializable
