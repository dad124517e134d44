/*
 * Carries a bot-typing flag and an optional features_override object, while the class also
 * inherits from OverridenConfigs.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChatWindowState(
    @SerializedName("enable_bot_typing") @Expose val enableBotTyping: Boolean?,
    @SerializedName("features_override") @Expose val overridenConfigs: OverridenConfigs? = null
): OverridenConfigs(), Serializable
