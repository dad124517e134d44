/*
 * Describes a callback session read by Gson from a network response: ids and a status string for
 * the conversation and session, plus the UI pieces shown around it, such as header, banner, timer,
 * status texts, agent details, footer button and popups. It only holds data and has no behaviour.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Every property is nullable and has no default, so a key missing from the JSON leaves it null.
 * Most keys are snake_case, but the pubsub field reads the camelCase key
 * conversationUserPubsubConfig.
 */
data class CallbackSession(
    @SerializedName("conversation_id")
    @Expose
    val conversationId: String?,
    @SerializedName("session_id")
    @Expose
    val sessionId: String?,
    @SerializedName("callback_status")
    @Expose
    val callbackStatus: String?,
    @SerializedName("conversationUserPubsubConfig")
    @Expose
    val conversationUserPubsubInfo: PubsubInfo?,
    @SerializedName("header")
    @Expose
    val headerData: ChatHeaderData?,
    @SerializedName("top_banner")
    @Expose
    val topBanner: TopBannerActionContent?,
    @SerializedName("timer_data")
    @Expose
    val timerData: TimerData?,
    @SerializedName("top_image")
    @Expose
    val topImage: ImageData?,
    @SerializedName("callback_status_text")
    @Expose
    val callbackStatusText: TextData?,
    @SerializedName("callback_status_end_text")
    @Expose
    val callbackStatusEndText: TextData?,
    @SerializedName("agent_details_data")
    @Expose
    val agentDetailsData: AgentDetailsData?,
    @SerializedName("footer_button")
    @Expose
    val footerButton: ActionButton?,
    @SerializedName("cancel_popup")
    @Expose
    val cancelPopup: AlertData?,
    @SerializedName("callback_resolved_cta")
    @Expose
    val callbackResolvedCta: CallbackResolvedCta?,
    @SerializedName("callback_resolved_popup")
    @Expose
    val callbackResolvedPopup: AlertData?,
) : Serializable
