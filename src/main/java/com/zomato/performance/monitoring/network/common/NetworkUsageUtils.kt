/*
 * Reads this app's per-UID byte counts from TrafficStats, converts them to megabytes and builds
 * timestamped metrics. calculateUsage subtracts a start snapshot from a fresh one to give usage
 * over an interval. Reads run on the IO dispatcher and fall back to 0.0 when a counter is
 * unsupported or the read throws.
 */
package com.zomato.performance.monitoring.network.common

import android.net.TrafficStats
import com.library.zomato.jumbo2.tables.AppDebugEventsTracking
import com.zomato.performance.monitoring.models.PerfTrackingDebugEventsName
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private val decimalFormat by lazy { DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)) }
private val appUid by lazy { android.os.Process.myUid() }

/**
 * Example: a start of 10.0 MB down at time 1000 and a current 12.5 MB at time 4000 give 2.5 MB
 * over 3000 ms.
 */
internal suspend fun calculateUsage(startMetric: NetworkMetric): NetworkMetric {
    val usageSinceStart = getCurrentNetworkMetric();
    return NetworkMetric(
        usageSinceStart.uploads - startMetric.uploads,
        usageSinceStart.downloads - startMetric.downloads,
        (usageSinceStart.time - startMetric.time)
    )
}

internal suspend fun getBytesConsumedSinceReboot(type: NetworkUsageType): Double {
    return withContext(Dispatchers.IO) {
        return@withContext try {
            val usage = when (type) {
                NetworkUsageType.Download -> TrafficStats.getUidRxBytes(appUid)
                NetworkUsageType.Upload -> TrafficStats.getUidTxBytes(appUid)
            }
            if (usage != TrafficStats.UNSUPPORTED.toLong()) {
                usage.toMB()
            } else {
                0.0
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still cancels, while other failures count
            // as zero.
            if (e is CancellationException) {
                throw e
            }
            return@withContext 0.0
        }
    }
}

internal suspend fun getCurrentNetworkMetric(): NetworkMetric {
    val uploadFromStart = getBytesConsumedSinceReboot(NetworkUsageType.Upload)
    val downloadFromStart = getBytesConsumedSinceReboot(NetworkUsageType.Download)
    return NetworkMetric(
        uploadFromStart,
        downloadFromStart,
        System.currentTimeMillis()
    )
}

fun sendEventToJumbo(eventProps: Map<String, String>) {
    AppDebugEventsTracking
        .builder
        .setEventName(PerfTrackingDebugEventsName.NETWORK_USAGE_REPORTING)
        .setMetaData(eventProps)
        .sendToJumbo()
}

// Bytes to megabytes, rounded to two decimal places
fun Long.toMB(): Double {
    // DecimalFormat is not thread-safe, so calls share a lock; 1572864 bytes give 1.5.
    return synchronized(decimalFormat) { decimalFormat.format((this / (1024.0 * 1024.0))) }.toDouble()
}
