/*
 * Holds colours for system, incoming and outgoing messages; incoming and outgoing share one
 * bubble-colour type, while system messages use their own, and all three may be null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MessagingColor(
    @SerializedName("systemMessage")
    @Expose
    val systemMessage: SystemMessageColor?,

    @SerializedName("incomingMessage")
    @Expose
    val incomingMessage: MessageBubbleColor?,

    @SerializedName("outgoingMessage")
    @Expose
    val outgoingMessage: MessageBubbleColor?
): Serializable
