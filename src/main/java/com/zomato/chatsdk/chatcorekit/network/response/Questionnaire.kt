/*
 * Answer to one question: questionId maps to id, and the answers list of Int maps to tag, with
 * optional free text.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Questionnaire(
    @SerializedName("questionId") @Expose
    val id: Int?,
    @SerializedName("answers") @Expose
    val tag: List<Int>?,
    @SerializedName("answerText") @Expose
    val answerText: String?
) : Serializable
