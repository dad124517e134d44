/*
 * Keeps a replaceable coroutine scope for a repository. attachScope installs a caller's scope with
 * CoroutineErrorHandler added, detach cancels that scope's context, and the static helper turns a
 * suspending Retrofit call into a ChatCoreBaseResponse.
 */
package com.zomato.chatsdk.chatsdk

import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import retrofit2.Response

open class ChatSDKBaseRepo : ChatSessionController {

    var scope: CoroutineScope = GlobalScope

    companion object {
        @JvmStatic
        suspend fun <S : Any> executeWithRetry(
            call: suspend () -> Response<S>): ChatCoreBaseResponse<S> {
            return ChatCoreBaseResponse.baseResponseTypeConverterWithRetryAndRefreshToken(call)
        }
    }

    override fun detach() {
        scope.coroutineContext.cancel()
    }

    override fun attachScope(scope: CoroutineScope) {
        // The handler is keyed by CoroutineExceptionHandler.Key, so it replaces any exception
        // handler already in the caller's context.
        this.scope = scope + CoroutineErrorHandler(CoroutineExceptionHandler.Key)
    }
}
