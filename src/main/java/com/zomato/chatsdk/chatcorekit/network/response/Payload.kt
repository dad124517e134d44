/*
 * Models the user claims in a token payload: id, client id, display name, email and photo.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The key "uid" fills userId and "exp" fills tokenExpiryTime, which is read as a Long.
 */
data class Payload(
    @Expose
    @SerializedName("uid")
    val userId: String?,
    @Expose
    @SerializedName("clientId")
    val clientId: Int?,
    @Expose
    @SerializedName("displayName")
    val displayName: String?,
    @Expose
    @SerializedName("email")
    val email: String?,
    @Expose
    @SerializedName("photoURL")
    val photoURL: String?,
    @Expose
    @SerializedName("exp")
    val tokenExpiryTime: Long?
) : Serializable
