/*
 * Wraps every Retrofit service method that returns Call in a NetworkEventCall. That wrapper
 * forwards each operation to the real call. On the asynchronous enqueue path, it also tells
 * NetworkConfigHolder's listener when response parsing and the call end, or when the call fails.
 * Events are keyed by the NetworkEventTag id stored on the request, and calls without a non-empty
 * id go unreported. The executor chosen in get is passed to each wrapper.
 */
package com.zomato.commons.network.metrics.adapters

import com.zomato.commons.network.NetworkConfigHolder
import com.zomato.commons.network.metrics.models.NetworkEventTag
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.SkipCallbackExecutor
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.Executor

class NetworkEventCallAdapterFactory(
    private val callbackExecutor: Executor? = null
) : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {

        // Returning null tells Retrofit this factory does not handle the return type, so other
        // adapter factories are asked.
        if (getRawType(returnType) != Call::class.java) return null
        require(returnType is ParameterizedType) {
            "Call return type must be parameterized as Call<Foo> or Call<? extends Foo>"
        }

        val isSkipCallbackExecutor = annotations.any { 
            SkipCallbackExecutor::class.java.isInstance(it)
        }
        // A method annotated @SkipCallbackExecutor gets its callbacks on whatever thread completes
        // the underlying call.
        val executor = if (isSkipCallbackExecutor) null else callbackExecutor

        return object : CallAdapter<Any, Call<*>> {
            override fun responseType(): Type =
                getParameterUpperBound(0, returnType)

            override fun adapt(call: Call<Any>): Call<*> {
                return NetworkEventCall(call, executor)
            }
        }
    }

    class NetworkEventCall(
        private val delegate: Call<Any>,
        private val callbackExecutor: Executor? = null
    ) : Call<Any> {

        override fun cancel() = delegate.cancel()
        /**
         * Synchronous execution goes straight to the delegate and fires no listener events.
         */
        override fun execute(): Response<Any> = delegate.execute()
        override fun enqueue(callback: Callback<Any>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    val runTask = {
                        callback.onResponse(call, response)
                    }

                    // The listener is notified after the callback is handed off, so with an
                    // executor the events can fire before the caller's callback actually runs;
                    // without one the callback finishes first.
                    if (callbackExecutor != null) {
                        callbackExecutor.execute(runTask)
                    } else {
                        runTask()
                    }

                    val tag = call.request().tag(NetworkEventTag::class)
                    // Only a non-empty tag id produces events, the same check the interceptors
                    // apply.
                    val tagId = tag?.id?.takeIf { it.isNotEmpty() }
                    if (tagId != null) {
                        NetworkConfigHolder.networkEventListener?.apply {
                            onResponseParsingEnd(tagId, call.request())
                            onCallEnd(tagId, call.request())
                        }
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    val runTask = {
                        callback.onFailure(call, t)
                    }

                    if (callbackExecutor != null) {
                        callbackExecutor.execute(runTask)
                    } else {
                        runTask()
                    }

                    // A failure reports only onCallFailure; no response-parsing-end or call-end
                    // event is sent.
                    val tag = call.request().tag(NetworkEventTag::class)
                    val tagId = tag?.id?.takeIf { it.isNotEmpty() }
                    if (tagId != null) {
                        NetworkConfigHolder.networkEventListener?.apply {
                            onCallFailure(tagId, call.request())
                        }
                    }
                }
            })
        }
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
        /**
         * The clone wraps a fresh clone of the delegate and keeps the same executor, so a retried
         * call stays instrumented.
         */
        override fun clone(): Call<Any> =
            NetworkEventCall(delegate.clone(), callbackExecutor)
    }
}
