/*
 * Wraps an ActionButton with a subtitle text, read from the snake_case keys "action_button" and
 * "subtitle"; either may be null.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

data class ActionButtonWithSubtitle(
    @Expose @SerializedName("action_button") val actionButton: ActionButton?,
    @Expose @SerializedName("subtitle") val subtitle: TextData?
) : Serializable
