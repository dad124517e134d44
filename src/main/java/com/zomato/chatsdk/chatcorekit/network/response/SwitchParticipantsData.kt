/*
 * Carries data for switching chat participants: a click action, a default sending client id, and
 * two titles, all mapped from JSON keys by Gson.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Only clickAction lacks a default value, so Kotlin callers must always pass it.
 */
data class SwitchParticipantsData(@SerializedName("click_action") @Expose val clickAction: ChatBaseAction?,
                                  @SerializedName("default_send_message_client") @Expose val defaultClientId: Int? = 0,
                                  @SerializedName("title") @Expose val title: TextData? = null,
                                  @SerializedName("chat_bubble_title") @Expose val chatBubbleTitle: TextData? = null) : Serializable
