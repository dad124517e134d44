/*
 * Passes any uncaught exception from its coroutine to trackTopLevelCoroutineException with the
 * create-session endpoint and the label "restart_chat_button". It posts nothing back to a view
 * model.
 */
package com.zomato.chatsdk.viewmodels

import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.utils.helpers.trackTopLevelCoroutineException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key must be CoroutineExceptionHandler.Key, or coroutines will not find this element as the
 * context's handler.
 */
class RestartChatExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, e: Throwable) {
        trackTopLevelCoroutineException(e, ChatCoreApiServiceEndPoints.GET_CREATE_SESSION, "restart_chat_button")
    }
}
