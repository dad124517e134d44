/*
 * Holds the colors a chat message bubble is drawn with, read from JSON by Gson. Each property maps
 * to the JSON key in its @SerializedName, and @Expose keeps it included when Gson is set to skip
 * unannotated fields. Every property is nullable, so a key missing from the payload leaves that
 * color null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import java.io.Serializable

/**
 * Reply container and status icon colors are nested objects of their own types, not single
 * ColorData values. Java serialization also needs each non-null nested value to be serializable.
 */
data class MessageBubbleColor(
    @Expose
    @SerializedName("bgColor")
    val bgColor: ColorData?,
    @Expose
    @SerializedName("borderColor")
    val borderColor: ColorData?,
    @Expose
    @SerializedName("usernameColor")
    val usernameColor: ColorData?,
    @Expose
    @SerializedName("timeLabelColor")
    val timeLabelColor: ColorData?,
    @Expose
    @SerializedName("textColor")
    val textColor: ColorData?,
    @Expose
    @SerializedName("linkAttributesColor")
    val linkAttributesColor: ColorData?,
    @Expose
    @SerializedName("unsupportedTextColor")
    val unsupportedTextColor: ColorData?,
    @Expose
    @SerializedName("mediaCaptionColor")
    val mediaCaptionColor: ColorData?,
    @Expose
    @SerializedName("controlsColor")
    val controlsColor: ColorData?,
    @Expose
    @SerializedName("loaderColor")
    val loaderColor: ColorData?,
    @Expose
    @SerializedName("verticalSeparatorColor")
    val verticalSeparatorColor: ColorData?,
    @Expose
    @SerializedName("replyIconColor")
    val replyIconColor: ColorData?,
    @Expose
    @SerializedName("replyContainer")
    val replyContainer: ReplyContainerColor?,
    @Expose
    @SerializedName("statusIconColor")
    val statusIconColor: StatusIconColor?,
    @Expose
    @SerializedName("resendIconColor")
    val resendIconColor: ColorData?
):Serializable
