package com.zomato.commons.network

import okhttp3.Response

/**
 * Told of every response that passes ResponseInterceptor.
 */
fun interface ResponseListener {
    fun onResponse(response: Response)
}
