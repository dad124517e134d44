/*
 * Pairs a nullable id with a nullable Data payload read from the JSON keys id and data.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FeedbackData(@SerializedName("id")@Expose val id: String?,
                        @SerializedName("data")@Expose val data: Data?) : Serializable
