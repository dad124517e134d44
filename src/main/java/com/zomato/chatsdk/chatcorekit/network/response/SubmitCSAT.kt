/*
 * Gathers a CSAT submission: the conversation ID, the feedback and rating IDs, and a list of
 * Questionnaire entries. Every field is nullable and marked for Gson with @Expose.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The Kotlin property feedbackId maps to the JSON key "id", so a search for "feedbackId" will not
 * find it in the payload.
 */
data class SubmitCSAT(
    @Expose
    @SerializedName("conversationId")
    val conversationId: String?,
    @Expose
    @SerializedName("id")
    val feedbackId: String?,
    @Expose
    @SerializedName("ratingId")
    val ratingId: Int?,
    @Expose
    @SerializedName("feedbackRatingId")
    val feedbackRatingId: String?,
    @Expose
    @SerializedName("questionnaire")
    val questionnaire: List<Questionnaire>?,
) : Serializable {

    override fun toString(): String {
        return "SubmitCSAT(" +
                "conversationId=$conversationId, " +
                "feedbackId=$feedbackId, " +
                "ratingId=$ratingId, " +
                "feedbackRatingId=$feedbackRatingId, questionnaire=$questionnaire)"
    }
}
