/*
 * Retrofit call adapter factory that get selects by a service method's return type. For
 * LiveData<ApiResponse<T>> it returns an adapter whose responseType is T, so Retrofit's converter
 * parses the body as T. adapt wraps each Call in a LiveData that sends the call only when it first
 * becomes active.
 */
package com.zomato.commons.network.retrofit

import androidx.lifecycle.LiveData
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Serves service methods that return LiveData<ApiResponse<T>>: the call starts when the LiveData
 * becomes active and posts one ApiResponse, from the response or from the failure.
 */
class LiveDataCallAdapterFactory(private val tag: String) : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // Returning null makes Retrofit ask the next factory for any other return type.
        if (getRawType(returnType) != LiveData::class.java) return null
        // For LiveData<ApiResponse<User>>, observableType is ApiResponse<User>, and the adapter
        // built below gets User as its response type.
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        require(getRawType(observableType) == ApiResponse::class.java) { "LiveData type must be ApiResponse" }
        require(observableType is ParameterizedType) { "ApiResponse must be parameterized" }
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, observableType))
    }

    private class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ApiResponse<R>>> {

        override fun responseType(): Type = responseType

        override fun adapt(call: Call<R>): LiveData<ApiResponse<R>> = object : LiveData<ApiResponse<R>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                // compareAndSet lets a later reactivation, such as an observer stopping and
                // starting again, reuse the posted value instead of sending the call a second
                // time.
                if (started.compareAndSet(false, true)) {
                    call.enqueue(object : Callback<R> {
                        // postValue may be called from any thread, so delivery works whichever
                        // executor Retrofit runs callbacks on.
                        override fun onResponse(call: Call<R>, response: Response<R>) = postValue(ApiResponse(response))

                        override fun onFailure(call: Call<R>, t: Throwable) = postValue(ApiResponse<R>(t))
                    })
                }
            }
        }
    }
}
