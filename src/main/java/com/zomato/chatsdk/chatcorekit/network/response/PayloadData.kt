/*
 * Models a response that carries just a token string.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The token defaults to null when the key is missing.
 */
data class PayloadData(
    @Expose
    @SerializedName("token")
    val token: String? = null
) : Serializable
