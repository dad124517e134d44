/*
 * Measures network usage per feature between a start and a stop call, keyed by the tag's string
 * value. startTracking stores a snapshot of the current metric in a shared concurrent map, and
 * stopTracking takes it out and sends an event with the usage since then. Because the snapshot is
 * stored inside a launched coroutine, a stop issued before that coroutine runs finds no entry and
 * sends nothing.
 */
package com.zomato.performance.monitoring.network.feature

import com.zomato.performance.monitoring.network.common.NetworkMetric
import com.zomato.performance.monitoring.network.common.NetworkUsageCommunicator
import com.zomato.performance.monitoring.network.common.calculateUsage
import com.zomato.performance.monitoring.network.common.getCurrentNetworkMetric
import com.zomato.performance.monitoring.network.common.sendEventToJumbo

import java.util.concurrent.ConcurrentHashMap

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class FeatureNetworkUsageTracker
private constructor(
    private val communicator: NetworkUsageCommunicator
) {

    // Keyed by tag value, so starting the same tag twice replaces the earlier snapshot.
    private val activeMetrics = ConcurrentHashMap<String, NetworkMetric>()

    // Sends uncaught failures from both launches to the communicator's exception logger.
    private val exceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) =
            communicator.logException(exception)
    }

    fun isTrackingInProgress(featureTag: FeatureNetworkUsageTag) =
        activeMetrics.containsKey(featureTag.value)

    fun startTracking(featureTag: FeatureNetworkUsageTag) {
        communicator.appScope.launch(exceptionHandler) { activeMetrics[featureTag.value] = getCurrentNetworkMetric() }
    }

    fun stopTracking(
        featureTag: FeatureNetworkUsageTag,
        properties: HashMap<String, String>? = null
    ) {
        // Unknown or already stopped tags are ignored, and the entry is removed before the async
        // work, so a second stop sends nothing.
        if(activeMetrics.containsKey(featureTag.value)) {
            val metric = activeMetrics[featureTag.value]!!
            activeMetrics.remove(featureTag.value)
            communicator.appScope.launch(exceptionHandler) {
                val networkUsage = calculateUsage(metric)
                val finalProperties = mutableMapOf(
                    "feature" to featureTag.value,
                    "uploads" to networkUsage.uploads.toString(),
                    "downloads" to networkUsage.downloads.toString(),
                    "time_taken" to networkUsage.time.toString()
                )
                // Caller properties are added last, so they override the built-in keys on a clash.
                properties?.let { finalProperties.putAll(it) }
                sendEventToJumbo(finalProperties)
            }
        }
    }

    companion object {

        @Volatile
        private var instance: FeatureNetworkUsageTracker? = null

        /**
         * Double-checked locking keeps the first caller's communicator, and later arguments are
         * ignored.
         */
        fun getInstance(communicator: NetworkUsageCommunicator) = instance ?: synchronized(this) {
            instance ?: FeatureNetworkUsageTracker(communicator).also { instance = it }
        }
    }
}
