/*
 * Marks the boundary between internal and external interceptor phases for tagged requests. It
 * closes the internal request phase that NetworkEventFirstInterceptor opens and starts the
 * external one. On the way back, it ends the external response phase and opens the internal
 * response phase that NetworkEventFirstInterceptor closes.
 */
package com.zomato.commons.network.metrics.interceptors

import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.metrics.models.NetworkEventTag
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NetworkEventLastInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val tagId = request
            .tag(NetworkEventTag::class)
            ?.id
            ?.takeIf {
                it.isNotEmpty()
            } ?: return chain.proceed(request)

        val listener = NetworkConfigHolder.networkEventListener ?: return chain.proceed(request)

        listener.onInternalRequestInterceptorsEnd(tagId, request)
        listener.onExternalRequestInterceptorsStart(tagId, request)

        // An exception from proceed skips both response-side events below.
        val response = chain.proceed(request)
        listener.apply {
            onExternalResponseInterceptorsEnd(tagId, request)
            onInternalResponseInterceptorsStart(tagId, request)
        }
        return response
    }
}
