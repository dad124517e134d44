/*
 * Describes one question from JSON: its text, its answer options as RatingTags, a mandatory flag,
 * a type, a placeholder and a character limit.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionsAndTags(
    @SerializedName("questionId")
    @Expose
    val questionID: Int?,
    @SerializedName("question")
    @Expose
    val question: String?,
    @SerializedName("answers")
    @Expose
    val options: List<RatingTags>?,
    @SerializedName("mandatory")
    @Expose
    val mandatory: Boolean?,
    @SerializedName("questionType")
    @Expose
    val questionType: String?,
    @SerializedName("placeHolder")
    @Expose
    val placeHolder: String?,
    @SerializedName("charLimit")
    @Expose
    val charLimit: Int?
) : Serializable {
    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy; it starts
     * null and is set outside parsing.
     */
    var textAnswer: String? = null

    /**
     * Expected values of questionType; nothing here checks them.
     */
    companion object {
        const val MULTI_SELECT = "multiselect"
        const val SINGLE_SELECT = "singleSelect"
        const val TEXT = "text"
    }
}
