/*
 * Sends a ready byte array as an OkHttp request body, reporting the array's size as the length and
 * writing it whole to the sink in one call.
 */
package com.zomato.chatsdk.chatsdk

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class ChunkedRequestBody(private val chunk: ByteArray, private val contentType: String?) :
    RequestBody() {
    override fun contentLength(): Long {
        return chunk.size.toLong()
    }

    override fun contentType(): MediaType? {
        return contentType?.toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        sink.write(chunk)
    }
}
