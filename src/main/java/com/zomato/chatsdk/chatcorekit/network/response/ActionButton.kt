/*
 * Pairs a button's display data with the chat action it triggers, read from the camelCase JSON
 * keys "button" and "buttonAction".
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import java.io.Serializable

data class ActionButton(
    @Expose @SerializedName("button") val button: ButtonData?,
    @Expose @SerializedName("buttonAction") val buttonAction: ChatBaseAction?
) : Serializable
