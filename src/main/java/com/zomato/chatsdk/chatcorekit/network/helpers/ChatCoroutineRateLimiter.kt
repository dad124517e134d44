package com.zomato.chatsdk.chatcorekit.network.helpers

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.Response

/**
 * Sliding-window limiter: once maxRequests calls fall within timeFrameMillis, the next call waits
 * delayMillis once and then runs anyway.
 */
class ChatCoroutineRateLimiter(
    val maxRequests: Int,
    val timeFrameMillis: Long,
    val delayMillis: Long,
    val rateLimitingAllowed: Boolean
) {
    private val mutex = Mutex()
    private val requestTimestamps = mutableListOf<Long>()


    suspend fun <T> executeBlockWithRateLimitCheck(
        block: suspend () -> Response<T>
    ): Response<T> {
        // If rate limiting is not allowed, just execute the block immediately.
        if (!rateLimitingAllowed) {
            return block()
        }
        // The lock is held through delay and block(), so limited calls run one at a time. With the
        // companion defaults, a second call within 1000 ms waits 1000 ms.
        mutex.withLock {
            val currentTime = System.currentTimeMillis()
            // Filter out timestamps that are older than the time frame.
            requestTimestamps.removeAll { it < currentTime - timeFrameMillis }
            // If the number of requests in the last time frame is at or exceeds the limit, delay.
            if (requestTimestamps.size >= maxRequests) {
                delay(delayMillis)
            }
            // Record the current request timestamp.
            requestTimestamps.add(System.currentTimeMillis())
            // Execute the suspended block and return its result.
            return block()
        }
    }

    companion object {
        const val TIME_FRAME_MILLIS = 1000L
        const val MAX_REQUESTS_PER_TIMEFRAME = 1
        const val DELAY_MILLIS = 1000L
    }

}
