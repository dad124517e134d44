/*
 * Gson-mapped styling for a message bubble: background and border colors plus an optional left
 * icon, each null when its key is absent. Being Serializable, every non-null value must be
 * serializable too.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import java.io.Serializable

data class MessageBubbleProperties(
    @Expose
    @SerializedName("backgroundColor")
    val backgroundColor: ColorData?,
    @Expose
    @SerializedName("borderColor")
    val borderColor: ColorData?,
    @Expose
    @SerializedName("leftIcon")
    val leftIcon: IconData?
) : Serializable
