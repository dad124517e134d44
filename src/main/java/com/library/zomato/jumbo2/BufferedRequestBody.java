/*
 * Serves gzip output that was already written into an in-memory Buffer, so the request can report
 * an exact byte count. The media type is still taken from the uncompressed body that the gzip
 * wrapper holds.
 */
package com.library.zomato.jumbo2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

public final class BufferedRequestBody extends RequestBody {
    public final GzipRequestBody gzipBody;
    public final Buffer buffer;

    public BufferedRequestBody(GzipRequestBody gzipRequestBody, Buffer buffer) {
        this.gzipBody = gzipRequestBody;
        this.buffer = buffer;
    }

    @Override
    public final long contentLength() {
        return this.buffer.size();
    }

    @Override
    public final void writeTo(BufferedSink bufferedSink) throws IOException {
        // snapshot() copies the bytes without consuming the buffer, so a retried request can write
        // the same body again and still match contentLength().
        bufferedSink.write(this.buffer.snapshot());
    }

    @Override
    public final MediaType contentType() {
        return this.gzipBody.delegate.contentType();
    }
}
