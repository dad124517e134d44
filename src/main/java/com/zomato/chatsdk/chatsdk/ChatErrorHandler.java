/*
 * Turns an uncaught coroutine failure into an error response tied to one request action and posts
 * it to the form view model's live data, so observers of that request see the failure instead of
 * the coroutine crashing.
 */
package com.zomato.chatsdk.chatsdk;

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse;
import com.zomato.chatsdk.repositories.data.RequestAction;
import com.zomato.chatsdk.viewmodels.DynamicFormViewModel;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ChatErrorHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final DynamicFormViewModel viewModel;
    public final RequestAction requestAction;
    public ChatErrorHandler(CoroutineExceptionHandler.Key key, DynamicFormViewModel viewModel, RequestAction requestAction) {
        super(key);
        this.viewModel = viewModel;
        this.requestAction = requestAction;
    }
    @Override
    public final void handleException(CoroutineContext context, Throwable throwable) {
        // postValue may be called from any thread; if several errors post before the main thread
        // runs, observers may receive only the latest one.
        viewModel.getRequestActionLiveData().postValue(
                RequestAction.Companion.withResponse(requestAction, ChatCoreBaseResponse.Companion.error(throwable)));
    }
}
