/*
 * Models one participant with presencePubsubInfo, a PubsubInfo, where ParticipantResponse instead
 * holds a Presence.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Any field is null when its camelCase JSON key is missing from the response.
 */
data class Participants(
    @SerializedName("name") @Expose val name: String?,
    @SerializedName("photoUrl") @Expose val photoUrl: String?,
    @SerializedName("userId") @Expose val userId: String?,
    @SerializedName("clientId") @Expose val clientId: Int?,
    @SerializedName("presencePubsubInfo") @Expose val presencePubsubInfo: PubsubInfo?
) : Serializable
