/*
 * OkHttp interceptor that passes each response to all registered listeners before returning it
 * down the chain. Listeners sit in a copy-on-write list, so adding or removing one during
 * iteration does not disturb requests in flight.
 */
package com.zomato.commons.network

import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Interceptor
import okhttp3.Response

object ResponseInterceptor : Interceptor {

  private val listeners = CopyOnWriteArrayList<ResponseListener>()

  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val response = chain.proceed(chain.request())

    for (responseListener in list) {
      responseListener.onResponse(response)
    }

    return response
  }

  fun addResponseListener(responseListener: ResponseListener?): Boolean? {
    // Returns null for a null listener, otherwise the list's add result; the same listener can be
    // added twice.
    return responseListener?.run { list.add(responseListener) }
  }

  fun removeResponseListener(responseListener: ResponseListener?): Boolean? {
    return responseListener?.run { list.remove(responseListener) }
  }

  val list: CopyOnWriteArrayList<ResponseListener>
    get() = listeners
}
