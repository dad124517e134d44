/*
 * Coroutine exception handler for the raise-new-ticket flow. An uncaught exception in a coroutine
 * that runs with this element is recorded through the tracking helper, tagged with the
 * raise-ticket endpoint and type, and is not rethrown.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints;
import com.zomato.chatsdk.utils.helpers.JumboTrackingHelperKt;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class RaiseTicketExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public RaiseTicketExceptionHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public final void handleException(CoroutineContext coroutineContext, Throwable throwable) {
        JumboTrackingHelperKt.trackTopLevelCoroutineException(throwable, ChatCoreApiServiceEndPoints.INSTANCE.getPOST_RAISE_NEW_TICKET(), "type_raise_new_ticket");
    }
}
