/*
 * Compresses the wrapped body with gzip while it is being written and keeps the wrapped media
 * type. The length is reported as -1 (unknown), because the compressed size only exists after
 * writing.
 */
package com.library.zomato.jumbo2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class GzipRequestBody extends RequestBody {
    public final RequestBody delegate;

    public GzipRequestBody(RequestBody requestBody) {
        this.delegate = requestBody;
    }

    @Override
    public final MediaType contentType() {
        return this.delegate.contentType();
    }

    @Override
    public final void writeTo(BufferedSink bufferedSink) throws IOException {
        BufferedSink buffer = Okio.buffer(new GzipSink(bufferedSink));
        this.delegate.writeTo(buffer);
        // Closing writes the gzip trailer, without which the output is incomplete. It also closes
        // the sink that was passed in.
        buffer.close();
    }

    @Override
    public final long contentLength() {
        return -1;
    }
}
