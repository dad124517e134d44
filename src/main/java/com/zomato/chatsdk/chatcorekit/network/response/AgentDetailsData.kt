/*
 * Holds an agent's details: image, name, subtitle with an optional Lottie animation URL, left and
 * right buttons, and an unread message count. Every field is nullable and read from snake_case
 * JSON keys.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Some property names differ from their keys, for example unread_message_count becomes
 * messageCount, so trace payloads by the serialized key.
 */
data class AgentDetailsData(
    @SerializedName("agent_image")
    @Expose
    val agentImage: ImageData?,

    @SerializedName("agent_name")
    @Expose
    val agentName: TextData?,

    @SerializedName("subtitle")
    @Expose
    val subtitle: TextData?,

    @SerializedName("subtitle_lottie_url")
    @Expose
    val subtitleLottieUrl: String?,

    @SerializedName("left_action_button")
    @Expose
    val leftActionButton: ButtonData?,

    @SerializedName("right_action_button")
    @Expose
    val rightActionButton: ButtonData?,

    @SerializedName("unread_message_count")
    @Expose
    val messageCount: MessageCount?
) : Serializable
