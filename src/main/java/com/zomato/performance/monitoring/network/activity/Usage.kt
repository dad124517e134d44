/*
 * Holds mutable network counters, plus image and video cache hit and miss tallies whose nested
 * type derives ratios.
 */
package com.zomato.performance.monitoring.network.activity

data class Usage(
    var downloads: Long = 0,
    var uploads: Long = 0,
    var timeTaken: Long = 0
) {
    var imageDownloads: Long = 0

    var videoDownloads: Long = 0

    var imageCacheUsage: CacheUsage = CacheUsage()

    var videoCacheUsage: CacheUsage = CacheUsage()

    data class CacheUsage(
        var hit: Long = 0,
        var miss: Long = 0
    ) {
        // Share of lookups that hit: hit 3 and miss 1 give 0.75, and no lookups at all give 0.0.
        val hitRatio: Double get() {
            val total = hit + miss
            if (total == 0L) {
                return 0.0
            }
            return hit.toDouble() / total
        }

        // Hit 3 and miss 1 give 3.0; zero misses yield 0.0 instead of dividing by zero.
        fun getHitToMissRatio(): Double {
            if (miss == 0L) {
                return 0.0
            }
            return hit.toDouble() / miss
        }
    }
}
