/*
 * Adds positive, neutral and negative chat actions to AlertData.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.AlertData

/**
 * Each action defaults to null and stays null when its key is absent; being var, it can be set
 * after parsing.
 */
data class ChatAlertData(
    @SerializedName("positive_chat_action")
    @Expose
    var positiveChatAction: ChatBaseAction? = null,

    @SerializedName("neutral_chat_action")
    @Expose
    var neutralChatAction: ChatBaseAction? = null,

    @SerializedName("negative_chat_action")
    @Expose
    var negativeChatAction: ChatBaseAction? = null
) : AlertData()
