/*
 * Holds three nullable flags read by Gson; null means the response left the key out, which is
 * distinct from false.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keys differ from property names, e.g. should_hide_failed_info_icon fills shouldHideLeftIcon;
 * parsing follows the SerializedName strings.
 */
data class MessageInfoConfig(
    @SerializedName("enabled")
    @Expose
    val isEnabled: Boolean?,

    @Expose
    @SerializedName("should_hide_failed_info_icon")
    val shouldHideLeftIcon: Boolean?,

    @SerializedName("enable_message_actions")
    @Expose
    val shouldEnableMessageActions: Boolean?
    ) : Serializable {
    override fun toString(): String {
        return "MessageInfoConfig(isEnabled=$isEnabled, shouldHideLeftIcon=$shouldHideLeftIcon, shouldEnableMessageActions=$shouldEnableMessageActions)"
    }
}
