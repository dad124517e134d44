/*
 * Describes one rating option with its ids, numeric rating, name, unselected and selected image
 * URLs and its follow-up questions, parsed by Gson.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * id reads the ratingId key while feedbackRatingId is a separate string; both may be null.
 */
data class FeedbackRating(@SerializedName("ratingId") @Expose val id: Int?,
                          @SerializedName("feedbackRatingId") @Expose val feedbackRatingId: String?,
                          @SerializedName("rating") @Expose val rating: Int?,
                          @SerializedName("ratingName") @Expose val ratingName: String?,
                          @SerializedName("unselectedImageUrl") @Expose val unSelectedData : String?,
                          @SerializedName("selectedImageUrl") @Expose val selectedData : String?,
                          @SerializedName("questions") @Expose val questions: List<QuestionsAndTags>?) : Serializable {
    /**
     * Prints every constructor property in order, nested questions through their own toString;
     * equals and hashCode stay generated.
     */
    override fun toString(): String = "FeedbackRating(id=${id}" +
            ", feedbackRatingId=${feedbackRatingId}" +
            ", rating=${rating}" +
            ", ratingName=${ratingName}" +
            ", unSelectedData=${unSelectedData}" +
            ", selectedData=${selectedData}" +
            ", questions=${questions})"
}
