/*
 * Top-level config reply: a nullable success flag and the AppConfigs found under "config"; either
 * may be absent.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppConfigResponse(
    @Expose @SerializedName("success") val success: Boolean?,
    @Expose @SerializedName("config") val appConfigs: AppConfigs?
) : Serializable
