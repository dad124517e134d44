/*
 * Handles a rating picked in a chat's feedback rating view. A rating with no follow-up questions
 * is logged and submitted at once through the fragment's view model repository. A rating with
 * questions instead opens FeedbackActivity with the feedback, the rating data and the conversation
 * id, so the user can answer the questions there.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Intent
import com.zomato.chatsdk.activities.FeedbackActivity
import com.zomato.chatsdk.activities.fragments.ChatMainWindowFragment
import com.zomato.chatsdk.chatcorekit.network.response.Feedback
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSAT
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.data.FeedbackRatingViewData
import com.zomato.chatsdk.views.FeedbackRateView

class FeedbackRatingListener(
    val chatFragment: ChatMainWindowFragment,
    val feedback: Feedback
) : FeedbackRateView.FeedbackRateInteraction {
    override fun onRatingSelected(data: FeedbackRatingViewData) {
        // Nothing happens when the fragment has no context, such as after it is detached.
        chatFragment.context?.let {
            if (data.questions.isNullOrEmpty()) {
                ZChatSDKLogger.trackJumboLogs(
                    "CLICKED_RATING_SUBMIT",
                    hashMapOf("var1" to data.ratingName, "var3" to data.selectedData.url)
                )
                // Skipped silently when there is no view model; the submission carries the
                // conversation id, rating id and feedback rating id, with the other fields null.
                chatFragment.viewModel?.let { vm ->
                    vm.repository.submitFeedback(
                        SubmitCSAT(vm.initData?.conversationId, null, data.id, data.feedbackRatingId, null)
                    )
                }
            } else {
                chatFragment.run {
                    val conversationId = viewModel?.initData?.conversationId
                    val feedbackIntent = Intent(it, FeedbackActivity::class.java)
                    feedbackIntent.putExtra("feedback", feedback)
                    feedbackIntent.putExtra("feedbackRatingViewData", data)
                    feedbackIntent.putExtra("EXTRA_CONVERSATION_ID", conversationId)
                    // The cast selects the String overload of putExtra, so the extra is stored as
                    // an explicit null string.
                    feedbackIntent.putExtra("feedbackId", null as String?)
                    // The result comes back to the fragment's onActivityResult with request code
                    // 699.
                    startActivityForResult(
                        feedbackIntent,
                        699
                    )
                }
            }
        }
    }
}
