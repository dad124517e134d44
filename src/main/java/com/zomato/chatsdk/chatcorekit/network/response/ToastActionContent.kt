/*
 * Binds a toast's JSON content: label texts, buttons, a question message and expected messages,
 * all nullable.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.chatsdk.chatcorekit.network.request.ZiaSubmitQuestionMessage
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.Serializable

/**
 * Unlike the snake_case keys in sibling classes, these keys are camelCase and must match the JSON
 * exactly.
 */
data class ToastActionContent(
    @Expose @SerializedName("labels") val labels: List<TextData>?,
    @Expose @SerializedName("buttons") val buttons: List<ZiaViewContentButton>?,
    @Expose @SerializedName("questionMessage") val questionMessage: ZiaSubmitQuestionMessage?,
    @Expose @SerializedName("expectedMessages") val expectedMessages: List<ExpectedMessage>?
) : Serializable
