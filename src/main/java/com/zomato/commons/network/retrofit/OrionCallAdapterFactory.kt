/*
 * Each retry is a fresh RetryCall over a clone of the call that failed, with its attempt number
 * one higher. A single shared scheduler thread enqueues it after the backoff. Every RetryCall
 * keeps a reference to the retry it started, so cancel on the first call reaches the whole chain.
 * The caller's callback is passed down the chain unchanged and receives the RetryCall that made
 * the last attempt.
 */
package com.zomato.commons.network.retrofit

import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.Retry
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * The retry adapter: a Call<T> of a method annotated with Retry is enqueued again after an
 * IOException, up to the communicator's retry count, waiting the base backoff doubled each time.
 * Callbacks run on the callback executor. Other methods are left to the next factory.
 */
class OrionCallAdapterFactory(
    private val tag: String,
    private val callbackExecutor: Executor
) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Only methods that return Call and carry the Retry annotation are wrapped; anything else
        // returns null and falls to the next factory.
        if (getRawType(returnType) != Call::class.java || annotations.none { it is Retry }) return null
        val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
        return object : CallAdapter<Any, Call<Any>> {
            override fun responseType(): Type = responseType

            // The first attempt is numbered 0.
            override fun adapt(call: Call<Any>): Call<Any> = RetryCall(call, callbackExecutor, 0)
        }
    }

    private companion object {
        /**
         * One thread is shared by every instance; it only waits out the backoff and enqueues,
         * while the request itself runs on OkHttp's dispatcher.
         */
        private val retryScheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    }

    private class RetryCall(
        private val delegate: Call<Any>,
        private val callbackExecutor: Executor,
        private val attempt: Int
    ) : Call<Any> {

        /**
         * The next attempt, if one was scheduled; cancel follows this link down the chain.
         */
        @Volatile private var retry: RetryCall? = null
        @Volatile private var canceled = false

        override fun enqueue(callback: Callback<Any>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    callbackExecutor.execute { callback.onResponse(this@RetryCall, response) }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    // Only IOExceptions are retried, since HTTP error statuses arrive through
                    // onResponse. With a max retry count of 3, attempts 0, 1 and 2 run, and the
                    // failure of attempt 2 goes to the callback because 3 < 3 is false.
                    if (t is IOException && !canceled && !call.isCanceled && attempt + 1 < NetworkConfigHolder.getMaxRetryCount()) {
                        // A clone is needed because a Retrofit Call can be enqueued only once.
                        val next = RetryCall(call.clone(), callbackExecutor, attempt + 1)
                        retry = next
                        retryScheduler.schedule(Runnable {
                            // Covers a cancel that arrives while the retry is waiting in the
                            // scheduler; next's own canceled flag then stops it from retrying
                            // further.
                            if (canceled) next.cancel()
                            next.enqueue(callback)
                        }, NetworkConfigHolder.getBaseRetryBackoffTime() shl (attempt + 1), TimeUnit.MILLISECONDS)
                    } else {
                        callbackExecutor.execute { callback.onFailure(this@RetryCall, t) }
                    }
                }
            })
        }

        /**
         * A synchronous execute runs the delegate once, without retries.
         */
        override fun execute(): Response<Any> = delegate.execute()
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() {
            canceled = true
            delegate.cancel()
            retry?.cancel()
        }
        override fun isCanceled(): Boolean = canceled || delegate.isCanceled
        /**
         * A clone keeps the current attempt number instead of starting again at 0.
         */
        override fun clone(): Call<Any> = RetryCall(delegate.clone(), callbackExecutor, attempt)
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}
