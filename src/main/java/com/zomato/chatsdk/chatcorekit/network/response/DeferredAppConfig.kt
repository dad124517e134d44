/*
 * Gson-mapped response holding an optional success flag and an optional Config; callers must
 * handle either being null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeferredAppConfig(
        @Expose @SerializedName("success") val success: Boolean?,
        @Expose @SerializedName("config") val config: Config?,
): Serializable
