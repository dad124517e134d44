/*
 * Carries the feedback list that Gson reads from the key feedback; the list stays null when that
 * key is missing or null in the response.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.request.RequestStringBuilder
import java.io.Serializable

data class MessageConfigs(
    @Expose
    @SerializedName("feedback")
    val feedback: List<FeedbackData>?
) : Serializable {
    override fun toString(): String {
        return RequestStringBuilder.appendWithSeparator(
            StringBuilder("MessageConfigs(feedback="),
            feedback,
            ')'
        )
    }
}
