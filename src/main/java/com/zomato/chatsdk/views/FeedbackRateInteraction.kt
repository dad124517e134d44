package com.zomato.chatsdk.views

import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.FeedbackActivity
import com.zomato.chatsdk.chatsdk.feedbackRatingViewData
import com.zomato.chatsdk.chatuikit.data.FeedbackRatingViewData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTextData

/**
 * A rating tapped on the feedback screen becomes its selected rating: its name is shown and its
 * questions replace the earlier ones.
 */
class FeedbackRateInteraction(private val activity: FeedbackActivity) : FeedbackRateView.FeedbackRateInteraction {
    override fun onRatingSelected(data: FeedbackRatingViewData) {
        val viewModel = activity.viewModel ?: return
        viewModel.setFeedbackKeys(data.id to data.feedbackRatingId)
        activity.ratingText.setTextData(
            ZTextData.create(15, text = viewModel.currentRating()?.ratingName, colorAttr = R.attr.color_text_secondary),
        )
        viewModel.currentRating().feedbackRatingViewData()?.let { activity.bindRatingQuestions(it) }
    }
}
