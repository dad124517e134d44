/*
 * Carries a feedback form: rating options from the questionnaireV2 key, several titles, success
 * and invalid-state popups and an optional bottom button, parsed by Gson.
 */
package com.zomato.chatsdk.chatcorekit.network.response

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.button.ButtonData
import java.io.Serializable

data class Feedback(
    @SerializedName("questionnaireV2") @Expose val questionnaire: ArrayList<FeedbackRating>?,
    @SerializedName("ratingTitle") @Expose val ratingTitle: String?,
    @SerializedName("questionnaireTitle") @Expose val questionnaireTitle: String?,
    @SerializedName("formTitle") @Expose val formTitle: String?,
    @SerializedName("submitSuccessPopup") @Expose val submitSuccessPopup: AlertData?,
    @SerializedName("invalidStatePopup") @Expose val invalidStatePopup: AlertData?,
    @SerializedName("bottom_button") @Expose val bottomButton: ButtonData? = null,
) : Serializable {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, copy and toString
     * and starts null on every instance.
     */
    var selectedFeedbackRating: FeedbackRating? = null
}
