/*
 * Models a participants response: a success flag and a list of participants.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Both fields are nullable, so a missing list reads as null, not as an empty list.
 */
data class ParticipantList(
    @SerializedName("success") @Expose val success: Boolean?,
    @SerializedName("participants") @Expose val participants: List<ParticipantResponse>?
) : Serializable
