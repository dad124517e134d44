/*
 * Reports the app's traffic totals as a tracking event. One shared instance is built from the
 * first communicator passed to getInstance, and later communicators are ignored. Each report is
 * launched in that communicator's scope, reads the current totals, merges the caller's properties
 * and sends the map. Any failure goes to the communicator's logger.
 */
package com.zomato.performance.monitoring.network.common

import java.util.HashMap
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class NetworkUsageReporter private constructor(
    private val communicator: NetworkUsageCommunicator
) {
    /**
     * Passed to each launch so that exceptions thrown in the report coroutine reach the
     * communicator's logException.
     */
    private val exceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                communicator.logException(exception)
            }
        }

    fun logUsageSinceReboot(featureName: String, properties: HashMap<String, String>? = null) {
        communicator.appScope.launch(exceptionHandler) {
            val usageSinceStart = getCurrentNetworkMetric()
            val usageMap = mutableMapOf<String, String>(
                "feature" to featureName,
                "uploads" to usageSinceStart.uploads.toString(),
                "downloads" to usageSinceStart.downloads.toString(),
            )
            // Caller properties are added last, so a key such as "uploads" replaces the measured
            // value.
            properties?.let { usageMap.putAll(it) }
            sendEventToJumbo(usageMap)
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: NetworkUsageReporter? = null

        fun getInstance(communicator: NetworkUsageCommunicator): NetworkUsageReporter {
            if (INSTANCE == null) {
                synchronized(this) {
                    if (INSTANCE == null) {
                        INSTANCE = NetworkUsageReporter(communicator)
                    }
                }
            }
            return INSTANCE!!
        }
    }
}
