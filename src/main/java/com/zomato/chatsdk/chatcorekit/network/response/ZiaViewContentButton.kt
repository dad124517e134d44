/*
 * Pairs a button's display data with the action it triggers. The JSON key label is read into
 * buttonData, not into a property named label.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.button.ButtonData
import java.io.Serializable

data class ZiaViewContentButton(@Expose @SerializedName("action") val action: ChatBaseAction?,
                                @Expose @SerializedName("label") val buttonData: ButtonData?) : Serializable
