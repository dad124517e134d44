/*
 * Polling and retention settings for chat messages, parsed by Gson from the keys named in each
 * @SerializedName. Two names differ from their keys: messageKeepTime reads "oldMessagesKeepTime"
 * and defaultPollingRetryCount reads "defaultRetryCount", so trace payloads by key.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every value is nullable, so callers need their own fallback when a key is absent. Unlike the
 * bubble classes, it is not Serializable.
 */
data class MessageConfig(
    @Expose
    @SerializedName("oldMessagesKeepTime")
    val messageKeepTime: Int?,
    @Expose
    @SerializedName("enableGetMessageApiPolling")
    val enableGetMessageApiPolling: Boolean?,
    @Expose
    @SerializedName("defaultRetryCount")
    val defaultPollingRetryCount: Int?,
    @Expose
    @SerializedName("defaultPollingTimeInterval")
    val defaultPollingTimeInterval: Long?,
    @Expose
    @SerializedName("defaultFixedDelayPollingInitiationTime")
    val defaultFixedDelayPollingInitiationTime: Long?,
    @Expose
    @SerializedName("defaultRandomDelayInPollingInitiationTime")
    val defaultRandomDelayInPollingInitiationTime: Long?,
    @Expose
    @SerializedName("initial_send_message_delay")
    val initialSendMessageDelay: Long?,
    @Expose
    @SerializedName("maxAllowedMessagesCount")
    val maxAllowedMessagesCount: Int?,
    @Expose
    @SerializedName("isMultiMessageRetryAllowed")
    val isMultiMessageRetryAllowed: Boolean?
)
