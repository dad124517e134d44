/*
 * An okio Sink that passes at most limit bytes into the given Buffer and quietly discards the
 * rest, so a stream can be captured as a bounded prefix. A null buffer throws
 * NullPointerException, and a limit of zero or less throws IllegalArgumentException.
 */
package com.zomato.commons.network.utils

import kotlin.math.min
import okio.Buffer
import okio.Sink
import okio.Timeout

internal class LimitedSink(
    limited: Buffer?,
    limit: Long
) : Sink {
    private val buffer: Buffer
    private var remainingBytes: Long

    init {
        if (limited == null) {
            throw NullPointerException("limited can not be null")
        }
        require(limit > 0) {
            "limit has to be grater than 0"
        }
        buffer = limited
        remainingBytes = limit
    }

    override fun close() {
        buffer.close()
    }

    override fun flush() {
        buffer.flush()
    }

    override fun timeout(): Timeout {
        return Timeout.NONE
    }

    override fun write(source: Buffer, byteCount: Long) {
        // Example with limit 10: writing 6 bytes passes all 6; writing 8 more passes 4 and skips
        // 4. Any later write is skipped entirely, but the source is still drained.
        var skipCount: Long = byteCount
        if (remainingBytes > 0) {
            val allowedCount: Long = min(remainingBytes, byteCount)
            // writes only possible amount
            buffer.write(source, allowedCount)
            remainingBytes -= allowedCount
            skipCount -= allowedCount
        }

        // just drops the extra writes
        source.skip(skipCount)
    }

}
