/*
 * Wraps a suspending Retrofit call in a Resource: a successful response with a non-null body
 * becomes success, while an error status, a null body or a thrown Exception all become the same
 * error.
 */
package com.zomato.commons.network.utils

import com.zomato.commons.logging.ZLogger
import com.zomato.commons.network.Resource
import java.util.concurrent.CancellationException
import retrofit2.Response

suspend inline fun <T : Any> safeApiCall(
    crossinline request: suspend () -> Response<T>
): Resource<T> {
    return try {
        val response = request()

        if (response.isSuccessful) {
            val body = response.body()

            if (body != null) {
                Resource.success(body)
            } else {
                // A 2xx reply with no body, such as 204, still counts as an error.
                Resource.error()
            }
        } else {
            Resource.error()
        }
    } catch (e: Exception) {
        // CancellationException is normal, and NOT an error
        if (e !is CancellationException) {
            ZLogger.log(e)
        }
        Resource.error()
    }
}
