/*
 * Serializable client details attached to an outgoing message, mapped by Gson to snake_case keys,
 * with both fields defaulting to null.
 */
package com.zomato.chatsdk.repositories.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SendingMessageClientData(
    @Expose @SerializedName("client_id") val clientId: Int? = null,
    @Expose @SerializedName("owner_name") val ownerName: String? = null
): Serializable
