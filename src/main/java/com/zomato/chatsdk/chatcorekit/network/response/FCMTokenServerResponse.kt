/*
 * Holds a single nullable success flag parsed from a server reply; it stays null when the JSON
 * lacks the key.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FCMTokenServerResponse constructor(
    @SerializedName("success") @Expose val success: Boolean?,
) : Serializable
