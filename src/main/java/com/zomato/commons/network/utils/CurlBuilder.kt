/*
 * Turns an OkHttp Request into a single-line curl command, quoting every header, the body and the
 * URL for a shell.
 */
package com.zomato.commons.network.utils

import okhttp3.Request
import okio.Buffer

/**
 * Writes a request as a curl command: method, headers, body and url.
 */
class CurlBuilder(private val request: Request) {

    fun build(): String {
        val parts = mutableListOf("curl", "-X", request.method)
        for ((name, value) in request.headers) {
            parts += "-H"
            parts += quote("$name: $value")
        }
        request.body?.let { body ->
            val buffer = Buffer()
            // The whole body is copied into a buffer and printed as UTF-8 text.
            body.writeTo(buffer)
            parts += "-d"
            parts += quote(buffer.readUtf8())
        }
        parts += quote(request.url.toString())
        return parts.joinToString(" ")
    }

    /**
     * Wraps the value in single quotes for a POSIX shell; each inner quote becomes '\'' so that
     * it's becomes 'it'\''s'.
     */
    private fun quote(value: String) = "'" + value.replace("'", "'\\''") + "'"
}
