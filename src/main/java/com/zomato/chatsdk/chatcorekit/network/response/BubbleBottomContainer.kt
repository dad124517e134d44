/*
 * Wraps one optional ButtonData, read from the JSON key "button".
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import java.io.Serializable

/**
 * buttonData has no default, so Kotlin callers must pass it, even if only as null.
 */
data class BubbleBottomContainer(
    @SerializedName("button")
    @Expose
    val buttonData: ButtonData?
) : Serializable
