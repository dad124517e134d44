/*
 * Holds the title, input placeholder and button for sharing a location, as Gson reads them from
 * JSON.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * All three parts are nullable, so callers must handle any that the response leaves out.
 */
data class ShareLocationActivityData(
    @Expose
    @SerializedName("title")
    val title: TextData?,

    @Expose
    @SerializedName("placeholderText")
    val placeholderText: TextData?,

    @Expose
    @SerializedName("button")
    val button: ButtonData?
) : Serializable
