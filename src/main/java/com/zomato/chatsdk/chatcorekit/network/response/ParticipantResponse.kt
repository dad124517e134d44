/*
 * Models one participant as returned by the participants call, with a Presence value.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The JSON keys are camelCase, so the property names match them directly.
 */
data class ParticipantResponse(
    @SerializedName("name") @Expose val name: String?,
    @SerializedName("photoUrl") @Expose val photoUrl: String?,
    @SerializedName("userId") @Expose val userId: String?,
    @SerializedName("clientId") @Expose val clientId: Int?,
    @SerializedName("presence") @Expose val presence: Presence?
) : Serializable
