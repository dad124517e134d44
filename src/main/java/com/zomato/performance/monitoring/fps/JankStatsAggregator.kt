package com.zomato.performance.monitoring.fps

import android.view.Window
import androidx.metrics.performance.JankStats

class JankStatsAggregator(
    window: Window,
    private val listener: OnJankReportListener,
) {
    /**
     * Runs once per rendered frame while tracking is enabled. It feeds both the lifetime totals
     * and the 15-frame bucket.
     */
    val jankStats: JankStats =
        JankStats.createAndTrack(window) { frameData ->
            // Aggregate total janky frames and durations for final report
            totalFrames++
            bucketFrameCount++
            if (frameData.isJank) {
                // Record total janky frames, durations and janky frames every frame bucket for FPS calculation
                totalJankyFrames++
                bucketJankCount++
                totalJankyDurationNanos += frameData.frameDurationUiNanos
                // Janky frames add their measured UI time.
                bucketDurationNanos += frameData.frameDurationUiNanos
            } else {
                // Non-janky frames add a nominal 1/60 s instead of their real time, so a bucket
                // without jank always works out to about 60 FPS.
                bucketDurationNanos += NON_JANK_FRAME_DURATION
            }

            if (bucketFrameCount == FRAME_BUCKET_SIZE) {
                /**
                 * FPS is computed as actual frame count(frames buckets i.e 15 in our case)
                 * divide by time taken to render frames (e.g 15 frames rendered in 250ms, FPS =
                 *  15/0.250 => 60f )
                 **/
                val avgRenderingTimePerBucketInMillis =
                    bucketDurationNanos.toFloat() / NANOS_TO_MILLIS_PER_FRAME
                // Example with 12 normal frames and 3 janky 40 ms frames: 319,999,992 ns /
                // 15,000,000 = 21.33 ms per frame, and 1000 / 21.33 ≈ 46.9 FPS.
                val perceivedFPS =
                    SEC_TO_MILLIS / avgRenderingTimePerBucketInMillis

                // Report perceived fps
                listener.reportPerceivedFPS(
                    perceivedFPS,
                    avgRenderingTimePerBucketInMillis,
                    bucketFrameCount,
                    bucketJankCount,
                )

                // Reset bucket metrics for next cycle
                bucketDurationNanos = 0L
                bucketFrameCount = 0
                bucketJankCount = 0
            }
        }

    private var totalFrames: Int = 0
    private var totalJankyFrames: Int = 0
    private var totalJankyDurationNanos: Long = 0

    // Bucket metrics for FPS calculation
    private var bucketFrameCount: Int = 0
    private var bucketJankCount: Int = 0
    private var bucketDurationNanos: Long = 0

    init {
        // A multiplier of 1 counts any frame longer than its expected duration as jank.
        jankStats.jankHeuristicMultiplier = JANK_FACTOR.toFloat()
    }

    fun issueJankReport(reason: String = "") {
        // Guarded so that zero janky frames gives 0 instead of dividing by zero. For example, 3
        // janky frames totalling 120 ms give 40,000,000 ns.
        val avgJankyFrameDuration =
            if (totalJankyFrames > 0) totalJankyDurationNanos / totalJankyFrames else 0L

        listener.onJankReport(
            reason = reason,
            totalFrames = totalFrames,
            totalJankyFrames = totalJankyFrames,
            avgJankyFrameDuration = avgJankyFrameDuration,
        )

        // Reset stats for next report cycle
        totalFrames = 0
        totalJankyFrames = 0
        totalJankyDurationNanos = 0
    }

    interface OnJankReportListener {
        fun onJankReport(
            reason: String,
            totalFrames: Int,
            totalJankyFrames: Int,
            avgJankyFrameDuration: Long,
        )

        fun reportPerceivedFPS(
            perceivedFPS: Float,
            avgFrameDuration: Float,
            bucketFrameCount: Int,
            bucketJankFrameCount: Int,
        )
    }

    companion object {
        // multiplier on the expected frame duration beyond which a frame counts as jank
        private const val JANK_FACTOR = 1

        // Number of frames to be aggregated before computing FPS
        const val FRAME_BUCKET_SIZE = 15

        const val MILLI_TO_NANO: Int = 1_000_000

        const val SEC_TO_MILLIS: Int = 1000

        /**
         * 15,000,000 is nanoseconds per millisecond times bucket size. Dividing a bucket's
         * nanoseconds by it gives average milliseconds per frame.
         */
        private const val NANOS_TO_MILLIS_PER_FRAME: Int = MILLI_TO_NANO * FRAME_BUCKET_SIZE

        // expected to render a frame in that time
        const val NON_JANK_FRAME_DURATION = 16_666_666

    }
}
