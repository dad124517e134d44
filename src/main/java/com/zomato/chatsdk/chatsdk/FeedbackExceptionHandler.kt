/*
 * Coroutine exception handler for loading the feedback page config: any uncaught exception clears
 * ChatConfigHolder.config, so later reads find no config, and is then reported under the
 * feedback_page_config tag.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class FeedbackExceptionHandler(
    key: CoroutineExceptionHandler.Key
) :
    CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ChatConfigHolder.config = null
        trackTopLevelCoroutineException(exception, null, "feedback_page_config")
    }
}
