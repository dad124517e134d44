/*
 * Pairs a button's display data with its action for JSON parsing; note that the "label" key holds
 * a whole ButtonData object, not plain text.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData

import java.io.Serializable

data class ChatSdkButton(
    @SerializedName("label")
    @Expose
    val buttonData : ButtonData?,
    @SerializedName("action")
    @Expose
    val buttonAction : ChatBaseAction?
): Serializable
