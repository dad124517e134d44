/*
 * Loads a CSAT form and submits a filled one for either a conversation or a feedback record,
 * publishing each stage to LiveData that a screen observes. Each public call first publishes a
 * loading state, then launches a coroutine on the IO dispatcher in the base repo's scope. That
 * coroutine picks the API call by which ID is non-null, checking the conversation ID first, runs
 * it through executeWithRetry and posts either the response or an internal-error response.
 * Failures are logged against the endpoint of the chosen branch. A per-call exception handler in
 * the coroutine context does the same posting and logging for throwables that escape the
 * try/catch, such as non-Exception errors.
 */
package com.zomato.chatsdk.repositories

import androidx.lifecycle.MutableLiveData
import com.zomato.chatsdk.chatcorekit.network.response.CSATForm
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.Feedback
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSAT
import com.zomato.chatsdk.chatcorekit.network.response.SubmitCSATResponse
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatsdk.ChatSDKBaseRepo
import com.zomato.chatsdk.utils.helpers.trackJumboFailureLogs
import com.zomato.chatsdk.utils.helpers.trackJumboSuccessLogs
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FeedbackActivityRepo(private val apiService: ChatCoreApiService) : ChatSDKBaseRepo() {


    var feedback: Feedback? = null

    /**
     * Bound to one submission, so it can post to this repo's result and log under the same
     * endpoint that the submission would have called.
     */
    private class SubmitCsatExceptionHandler(val repo: FeedbackActivityRepo, val submitCsat: SubmitCSAT) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Uses postValue because the handler runs on an IO worker thread, where setting the
            // value directly is not allowed.
            repo.submitCsatResult.postValue(ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString()))
            when {
                // Checks IDs in the same order as submitCSAT, so the logged endpoint matches the
                // call that was attempted.
                submitCsat.conversationId != null -> {
                    trackTopLevelCoroutineException(exception, ChatCoreApiServiceEndPoints.USER_SUBMIT_CSAT)
                }

                submitCsat.feedbackId != null -> {
                    trackTopLevelCoroutineException(exception, "user/feedback-service/submit")
                }

                else -> {
                    trackTopLevelCoroutineException(exception)
                }
            }
        }
    }

    /**
     * Shared by every submission, so with overlapping calls the last posted value is the one
     * observers see.
     */
    val submitCsatResult = MutableLiveData<ChatCoreBaseResponse<SubmitCSATResponse>>()
    fun submitCSAT(submitCSATResponse: SubmitCSAT) {
        // Assigned with setValue rather than posted, so observers see loading at once, but this
        // method must be called on the main thread.
        submitCsatResult.value =
            ChatCoreBaseResponse.loading()
        scope.launch(Dispatchers.IO + SubmitCsatExceptionHandler(this, submitCSATResponse)) {
            try{
                val baseResponse = executeWithRetry ( call = {
                    when {
                        // Conversation ID takes precedence: with conversationId "c1" and
                        // feedbackId "f1", userSubmitCSAT is called; with only feedbackId "f1",
                        // submitCSAT is called.
                        submitCSATResponse.conversationId != null -> {
                            apiService.userSubmitCSAT(
                                submitCSAT = submitCSATResponse
                            )
                        }

                        submitCSATResponse.feedbackId != null -> {
                            apiService.submitCSAT(
                                submitCSAT = submitCSATResponse
                            )
                        }
                        else -> {
                            // If this propagates out of executeWithRetry, the catch below turns it
                            // into an internal-error response and logs it without an endpoint.
                            throw Exception("Either of feedback ID or Conversation ID must be non null.")
                        }
                    }
                })
                baseResponse.trackJumboSuccessLogs()
                // Posted from the IO thread; observers receive it later on the main thread.
                submitCsatResult.postValue(baseResponse)
            }catch (e: Exception){
                submitCsatResult.postValue(ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString()))
                when {
                    submitCSATResponse.conversationId != null -> {
                        trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.USER_SUBMIT_CSAT)
                    }

                    submitCSATResponse.feedbackId != null -> {
                        trackJumboFailureLogs(e, "user/feedback-service/submit")
                    }

                    else -> {
                        trackJumboFailureLogs(e)
                    }
                }
            }


        }
    }

    /**
     * Holds the raw IDs rather than a request object, because a form fetch has only the two IDs.
     */
    private class CsatFormExceptionHandler(val repo: FeedbackActivityRepo, val conversationId: String?, val feedbackId: String?) :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            repo.csatFormResult.postValue(ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(exception.toString()))
            when {
                conversationId != null -> {
                    trackTopLevelCoroutineException(exception, ChatCoreApiServiceEndPoints.USER_CSAT_FORM)
                }
                feedbackId != null -> {
                    trackTopLevelCoroutineException(exception, "user/feedback-service/form")
                }
                else -> {
                    trackTopLevelCoroutineException(exception)
                }
            }
        }
    }

    val csatFormResult = MutableLiveData<ChatCoreBaseResponse<CSATForm>>()
    fun getCsatForm(conversationId: String?, feedbackId: String?) {
        // Posted, unlike in submitCSAT, so any thread may call this. If the result is posted
        // before this value is dispatched, LiveData keeps only the later value and loading is
        // never seen.
        csatFormResult.postValue(ChatCoreBaseResponse.loading())

        scope.launch(Dispatchers.IO + CsatFormExceptionHandler(this, conversationId, feedbackId)) {
            try{
                val baseResponse = executeWithRetry ( call = {
                    when {
                        // Same precedence as submission: a conversation ID wins over a feedback ID
                        // when both are given.
                        conversationId != null -> {
                            apiService.userCsatForm(conversationId = conversationId)
                        }
                        feedbackId != null -> {
                            apiService.csatForm(feedbackId = feedbackId)
                        }
                        else -> {
                            throw Exception("Either of feedback ID or Conversation ID must be non null.")
                        }
                    }
                })
                baseResponse.trackJumboSuccessLogs()
                csatFormResult.postValue(baseResponse)
            }catch (e: Exception){
                // The error text is the exception's toString, so it includes the exception class
                // name as well as its message.
                csatFormResult.postValue(ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(e.toString()))
                when {
                    conversationId != null -> {
                        trackJumboFailureLogs(e, ChatCoreApiServiceEndPoints.USER_CSAT_FORM)
                    }
                    feedbackId != null -> {
                        trackJumboFailureLogs(e, "user/feedback-service/form")
                    }
                    else -> {
                        trackJumboFailureLogs(e)
                    }
                }
            }
        }
    }
}
