/*
 * Backs a feedback screen by exposing the repository's form and submit results, recording which
 * questionnaire rating was picked, and fetching an access token whose result lands in fetchState.
 * The repository is bound to viewModelScope on creation and detached in onCleared.
 */
package com.zomato.chatsdk.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zomato.chatsdk.chatcorekit.network.response.QuestionsAndTags
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.repositories.FeedbackActivityRepo
import com.zomato.chatsdk.utils.helpers.getAccessTokenForExternalClient
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class FeedbackActivityViewModel(
    val repo: FeedbackActivityRepo,
) : ViewModel() {
    val submitResponse = repo.submitCsatResult
    val feedbackResponse = repo.csatFormResult

    val feedbackQuestionTags = MutableLiveData<QuestionsAndTags>()
    val submitEnabled = MutableLiveData<Boolean>()

    val fetchState = MutableLiveData<Boolean>()

    /**
     * The repository gets this model's scope, and onCleared undoes this with detach.
     */
    init {
        repo.attachScope(viewModelScope)
    }

    // Matches by rating id first and falls back to the feedback rating id.
    fun setFeedbackKeys(rating: Pair<Int?, String?>) {
        try {
            // The fallback also runs when the id is present but feedback or its questionnaire is
            // null, because the inner chain then yields null. single throws when no item or more
            // than one item matches, and the catch only logs, so the fallback is not tried then.
            rating.first?.let { id ->
                repo.feedback?.questionnaire?.single { item -> item.id == id }
                    ?.let { repo.feedback?.selectedFeedbackRating = it }
            } ?: rating.second?.let { id ->
                repo.feedback?.questionnaire?.single { item -> item.feedbackRatingId == id }
                    ?.let { repo.feedback?.selectedFeedbackRating = it }
            }
        } catch (e: Throwable) {
            ZChatSDKLogger.logAndPrintException(e)
        }
        // Submit is enabled even when nothing matched or matching threw.
        submitEnabled.value = true
    }

    fun load() {
        // A failure in the async block is rethrown by await and reaches this handler, so
        // fetchState is not posted on failure.
        viewModelScope.launch(FeedbackTokenExceptionHandler()) {
            // The token call runs on the IO dispatcher. The first component of its result is
            // posted to fetchState.
            val fetchAccessTokenJob =
                async(Dispatchers.IO) {
                    getAccessTokenForExternalClient(null).first
                }
            fetchState.postValue(fetchAccessTokenJob.await())
        }
    }

    override fun onCleared() {
        repo.detach()
        super.onCleared()
    }

    fun currentRating() = repo.feedback?.selectedFeedbackRating

    class Factory(
        private val repository: FeedbackActivityRepo,
    ) : ViewModelProvider.NewInstanceFactory() {
        /**
         * modelClass is not checked, so the unchecked cast assumes FeedbackActivityViewModel was
         * requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = FeedbackActivityViewModel(repo = repository) as T
    }

    class FeedbackTokenExceptionHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler> = CoroutineExceptionHandler.Key,
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable,
        ) {
            // Only reports the failure under a fixed source tag, so fetchState keeps its previous
            // value.
            trackTopLevelCoroutineException(exception, source = "get_token_for_feedback_flow")
        }
    }
}
