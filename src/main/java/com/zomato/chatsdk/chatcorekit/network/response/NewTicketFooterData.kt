/*
 * Gson model of footer data with a left and a right button, read from snake_case JSON keys.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import java.io.Serializable

/**
 * Either button may be null when its key is missing.
 */
data class NewTicketFooterData(
        @SerializedName("left_button")
        @Expose
        val leftButton: ButtonData?,
        @SerializedName("right_button")
        @Expose
        val rightButton: ButtonData?
): Serializable
