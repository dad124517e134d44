/*
 * Models a bot card with a header, a list of segments and optional media, parsed from JSON.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData

import java.io.Serializable

/**
 * Overriding media lets code that takes a BotMediaBubbleResponse read this card's media.
 */
data class ZiaBotCardResponse(
    @Expose @SerializedName("header") val header: TextData?,
    @Expose @SerializedName("segments") val segments: List<ZiaBotCardSegmentResponse>?,
    @Expose @SerializedName("media") override val media: BotMediaBubbleData?
) : Serializable, BotMediaBubbleResponse
