/*
 * Decodes compressed response bodies: the interceptor proceeds with the request, reads the
 * Content-Encoding header, and swaps the body for a streaming Brotli or gzip decoding source. A
 * response with no body, no encoding header or any other encoding value, matched exactly and
 * case-sensitively, is returned untouched.
 */
package com.zomato.commons.network.interceptors

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import okio.buffer
import okio.gzip
import okio.source
import org.brotli.dec.BrotliInputStream

/**
 * An interceptor to decode brotli or gzip encoded responses.
 */
internal class BrotliInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var response = chain.proceed(chain.request())
        if (response.body != null) {
            if (null != response.header("Content-Encoding")) {

                val responseBody: ResponseBody = when (response.header("Content-Encoding")) {
                    "br" -> ResponseBody.create(
                        response.body?.contentType(),
                        -1,
                        BrotliInputStream(response.body?.byteStream())
                            .source().buffer()
                    )
                    "gzip" -> ResponseBody.create(
                        response.body?.contentType(),
                        -1,
                        response.body!!.source().gzip().buffer()
                    )
                    else -> {
                        return response
                    }
                }

                // Content-Length goes along with Content-Encoding because it counted the
                // compressed bytes, and the new body reports length -1, meaning unknown.
                response = response.newBuilder()
                    .removeHeader("Content-Encoding")
                    .removeHeader("Content-Length")
                    .body(responseBody)
                    .build()
            }
        }
        return response

    }
}
