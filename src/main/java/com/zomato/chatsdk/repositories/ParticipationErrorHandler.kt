/*
 * Catches exceptions that escape a participant-loading coroutine. It publishes an internal-error
 * response carrying the exception text on the repo's participantLiveData, then reports the
 * exception under the participants endpoint tag.
 */
package com.zomato.chatsdk.repositories

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ParticipationErrorHandler(private val repo : ParticipationInfoRepo) : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // postValue works from the IO thread that ParticipationInfoRepo launches this handler's
        // coroutine on.
        repo.participantLiveData.postValue(
            ChatCoreBaseResponse.baseInternalErrorResponseTypeConverter(
                exception.toString()
            )
        )
        trackTopLevelCoroutineException(exception, "alpha/group/participants")
    }
}
