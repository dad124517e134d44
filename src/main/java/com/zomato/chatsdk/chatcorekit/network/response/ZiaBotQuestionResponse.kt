/*
 * Maps a bot question reply from JSON, nesting its context and view objects and exposing its media
 * through the BotMediaBubbleResponse contract.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.request.BotAnswerBluePrint
import java.io.Serializable

/**
 * The JSON key for ttl is the upper-case TTL; media overrides the interface property so code typed
 * against that interface can read it.
 */
data class ZiaBotQuestionResponse(
    @Expose @SerializedName("TTL") val ttl: Long?,
    @Expose @SerializedName("context") val context: ZiaDataContext?,
    @Expose @SerializedName("conversationStatus") val conversationStatus: String?,
    @Expose @SerializedName("replyBoxVisible") val replyBoxVisible: Boolean?,
    @Expose @SerializedName("view") val view: ZiaDataView?,
    @Expose @SerializedName("bluePrint") val bluePrint: BotAnswerBluePrint?,
    @Expose @SerializedName("media") override val media: BotMediaBubbleData?
) : Serializable, BotMediaBubbleResponse
