/*
 * Pairs icon display data with the chat action it fires; the JSON key "action" fills the property
 * named iconAction.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.IconData
import java.io.Serializable

data class ActionIcon(
    @Expose @SerializedName("icon") val icon: IconData?,
    @Expose @SerializedName("action") val iconAction: ChatBaseAction?
) : Serializable
