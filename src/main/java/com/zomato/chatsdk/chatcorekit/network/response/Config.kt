/*
 * Wraps the message configuration, which Gson reads from the snake_case key message_config.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Config(
    @Expose
    @SerializedName("message_config")
    val messageConfig: MessageConfigs?
): Serializable
