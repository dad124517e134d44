/*
 * Retries a request with exponential backoff, but only when the Retrofit method behind it carries
 * the Retry annotation and the failure is an UnknownHostException. The request's Invocation tag
 * yields that method. Each loop pass counts an attempt, reports every attempt after the first, and
 * sleeps before the next. retryAttempt enforces the attempt cap, and retryException applies the
 * annotation and exception-type rule; any other failure is rethrown at once.
 */
package com.zomato.commons.network.interceptors

import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.JEvent
import com.zomato.commons.network.Retry
import java.lang.reflect.Method
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

class RetryInterceptor(
    val maxRetryCount: Long = 0,
    val baseBackoffTime: Long = 0) : Interceptor {
    private val backoffMultiplier = 2f

    private val retryAttemptedEvent = "network_kit_retry_attempted"
    private val retryExhaustedEvent = "network_kit_retry_exhausted"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Requests not created through Retrofit carry no Invocation tag, so method and annotation
        // are null and no failure is retried.
        val invocation = request.tag(Invocation::class.java)
        val method = invocation?.method()
        val annotation = method?.getAnnotation(Retry::class.java)

        var retryCount = 0
        while(true) {
            retryCount++

            try {
                // From the second attempt on, an event records the retry number (retryCount - 1)
                // and the encoded path.
                if (retryCount.toLong() > 1) {
                    Jumbo.sendToJumbo(
                        JEvent.newBuilder()
                            .withEname(retryAttemptedEvent)
                            .withVar1((retryCount - 1).toString())
                            .withVar2(request.url.encodedPath)
                            .build()
                    )
                }

                return chain.proceed(request)
            } catch (e: Exception) {
                // retryAttempt runs first, so the exhausted event is sent at the cap even when the
                // exception is not retryable. With maxRetryCount 3, failures on attempts 1 and 2
                // retry and the third is rethrown; with the default 0, the first failure is
                // rethrown.
                if (!retryAttempt(retryCount.toLong(), retryExhaustedEvent) || !retryException(e, method, annotation)) {
                    throw e
                }

                // Sleeps base × 2^retryCount ms: with base 100, 200 ms after attempt 1 and 400 ms
                // after attempt 2; the default base of 0 retries immediately.
                val backoffTime = baseBackoffTime.toFloat() * Math.pow(backoffMultiplier.toDouble(), retryCount.toDouble()).toFloat()
                TimeUnit.MILLISECONDS.sleep(backoffTime.toLong())
            }
        }
    }

    private fun retryAttempt(retryCount: Long, retryExhaustedEvent: String): Boolean {
        return if (retryCount >= maxRetryCount) {
            Jumbo.sendToJumbo(
                JEvent.newBuilder()
                    .withEname(retryExhaustedEvent)
                    .build()
            )
            false
        } else {
            true
        }
    }

    private fun retryException(throwable: Throwable, method: Method?, annotation: Retry?): Boolean {
        //if request doesn't have the retry annotation it won't be retried
        //and the exception will be thrown
        if (method == null || annotation == null) {
            return false
        }
        // only unknown host failures are retried
        return throwable is UnknownHostException
    }
}
