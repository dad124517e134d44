/*
 * Brackets the rest of the interceptor chain for tagged requests. Before proceeding, it closes
 * request parsing and opens the internal request-interceptor phase. After the response comes back,
 * it closes the internal response-interceptor phase and opens response parsing.
 */
package com.zomato.commons.network.metrics.interceptors

import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.metrics.models.NetworkEventTag
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NetworkEventFirstInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val tagId = request
            .tag(NetworkEventTag::class)
            ?.id
            ?.takeIf {
                it.isNotEmpty()
            } ?: return chain.proceed(request)

        // Without a registered listener the request is forwarded with no events.
        val listener = NetworkConfigHolder.networkEventListener ?: return chain.proceed(request)

        listener.onRequestParsingEnd(tagId, request)
        listener.onInternalRequestInterceptorsStart(tagId, request)

        // If proceed throws, the two response-side events are never sent.
        val response = chain.proceed(request)
        listener.apply {
            onInternalResponseInterceptorsEnd(tagId, request)
            onResponseParsingStart(tagId, request)
        }
        return response
    }
}
