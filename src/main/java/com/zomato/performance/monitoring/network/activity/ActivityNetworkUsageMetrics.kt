/*
 * Measures network traffic per screen and for the whole app by listening to activity lifecycle
 * callbacks, and reports the totals to Jumbo. Each page name maps to a NetworkUsageManager: its
 * TrafficStats baseline is set on resume and the delta since then is added on pause. A single
 * app-level manager starts with the first created activity and is read when the last one is
 * destroyed. Callers add image and video download sizes and cache hits to the same totals through
 * the record methods, and on destroy a page's totals leave the map and are reported.
 */
package com.zomato.performance.monitoring.network.activity

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.AppDebugEventsTracking
import com.library.zomato.jumbo2.tables.AppPerfMetric
import com.zomato.performance.monitoring.models.MediaType
import com.zomato.performance.monitoring.models.PageName
import com.zomato.performance.monitoring.models.PerfTrackingDebugEventsName
import com.zomato.performance.utils.PerfExceptionLogger
import com.zomato.performance.utils.toFixed

import java.util.concurrent.CancellationException
import java.util.concurrent.Executors

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * clientId and appVersion are set on the perf metric only when non-null; communicator, if given,
 * receives coroutine failures and is passed to the ratio formatting.
 */
class ActivityNetworkUsageMetrics(
        private val clientId: String? = null,
        private val appVersion: String? = null,
        private val communicator: NetworkUsageMetricsCommunicator? = null
) : Application.ActivityLifecycleCallbacks {


    /**
     * Wraps any failure from the background scope so the communicator sees one exception type for
     * this tracker.
     */
    class NetworkUsageTrackerException(throwable: Throwable) : Exception(throwable)

    /**
     * Drops cancellations and forwards every other uncaught coroutine failure to the communicator;
     * with no communicator the failure goes nowhere.
     */
    val exceptionHandler: CoroutineExceptionHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            if(exception !is CancellationException)
                communicator?.logException(NetworkUsageTrackerException(exception))
        }
    }

    /**
     * A single background thread keeps the TrafficStats reads in NetworkUsageManager off the main
     * thread and runs them in launch order.
     */
    private val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher() + exceptionHandler)
    /**
     * Keyed by page name rather than activity instance, so two live activities with the same page
     * name share one manager, and resuming either resets the shared baseline.
     */
    private val dataUsageAggregatorMap = HashMap<String, NetworkUsageManager>()

    /**
     * Raised in onActivityCreated and lowered in onActivityDestroyed; the 0 to 1 and 1 to 0
     * transitions start and end the app-wide measurement.
     */
    private var activityCount = 0
    private val appUid = android.os.Process.myUid()
    /**
     * Created on the first activity and then reused; initialize only moves its baseline, so its
     * usageUptillNow keeps summing across later start and stop cycles.
     */
    private var appUsageManager: NetworkUsageManager? = null

    companion object {

        const val EVENT_NETWORK_USAGE_REPORTING = "NETWORK_USAGE_REPORTING"

        /**
         * Uses the PageName annotation value when the activity class carries one, else the simple
         * class name, e.g. an unannotated MainActivity yields MainActivity.
         */
        fun getPageName(activity: Activity): String {
            val pageNameAnnotation = activity::class.java.getAnnotation(PageName::class.java)
            return if (pageNameAnnotation != null)
                pageNameAnnotation.name
            else
                activity::class.java.simpleName
        }

        /**
         * Adds one hit or one miss to the video or image cache counter; any other media type has
         * no counter and is ignored.
         */
        fun updateCacheUsage(aggregator: NetworkUsageManager, type: MediaType, isHit: Boolean) {
            val cacheUsage = when (type) {
                MediaType.VIDEO -> aggregator.usageUptillNow.videoCacheUsage
                MediaType.IMAGE -> aggregator.usageUptillNow.imageCacheUsage
                else -> null
            } ?: return

            if (isHit)
                cacheUsage.hit += 1L
            else
                cacheUsage.miss += 1L

        }
    }

    /**
     * Closes the interval opened by onActivityResumed: the background read adds the bytes and time
     * since that baseline to the page totals. Pages with no entry are skipped.
     */
    override fun onActivityPaused(activity: Activity) {
        val pageName = getPageName(activity)
        if (dataUsageAggregatorMap.containsKey(pageName)) {
            val dataUsageAggregator = dataUsageAggregatorMap[pageName]
            scope.launch(exceptionHandler) {
                dataUsageAggregator?.getUsageNow(appUid)
            }
        }
    }

    /**
     * A known page gets its baseline reset on the background thread, so traffic and time while
     * paused are left out. A new page's manager is created and baselined here on the calling
     * thread, with the uid chosen inside initialize.
     */
    override fun onActivityResumed(activity: Activity) {
        val pageName = getPageName(activity)
        if (dataUsageAggregatorMap.containsKey(pageName)) {
            val dataUsageAggregator = dataUsageAggregatorMap[pageName]
            scope.launch(exceptionHandler) {
                dataUsageAggregator?.initialize(appUid)
            }
        } else {
            dataUsageAggregatorMap[pageName] = NetworkUsageManager().also { it.initialize() }
        }
    }

    override fun onActivityStopped(activity: Activity) {

    }

    /**
     * App-level counts change whenever the app manager exists; page-level counts change only when
     * pageName is in the map, i.e. resumed at least once and not yet destroyed.
     */
    fun recordCacheUsage(image: MediaType, url: String, fromCache: Boolean, pageName: String?, childPageName: String?) {
        val appUsageAggregator = appUsageManager
        if (appUsageAggregator != null) {
            updateCacheUsage(appUsageAggregator, image, fromCache)
        }

        if (pageName == null)
            return

        val pageUsageAggregator = dataUsageAggregatorMap[pageName] ?: return

        updateCacheUsage(pageUsageAggregator, image, fromCache)
    }

    /**
     * sizeInKB is added as is, so image and video downloads hold kilobytes while downloads and
     * uploads hold TrafficStats bytes.
     */
    fun recordMediaUsage(image: MediaType, url: String, sizeInKB: Long, pageName: String?, childPageName: String?) {
        val appUsageAggregator = appUsageManager?.usageUptillNow
        if (appUsageAggregator != null) {
            when (image) {
                MediaType.VIDEO -> appUsageAggregator.videoDownloads += sizeInKB
                MediaType.IMAGE -> appUsageAggregator.imageDownloads += sizeInKB
            }
        }

        if (pageName == null)
            return

        val pageUsageAggregator = dataUsageAggregatorMap[pageName]?.usageUptillNow ?: return

        when (image) {
            MediaType.VIDEO -> pageUsageAggregator.videoDownloads += sizeInKB
            MediaType.IMAGE -> pageUsageAggregator.imageDownloads += sizeInKB
        }
    }

    /**
     * Sends the same usage twice, as a debug event with string metadata and as an AppPerfMetric.
     * Byte counts use integer division by 1024, e.g. 5000 bytes gives 4, and timeTaken in
     * milliseconds is divided by 1000, e.g. 2500 gives 2.
     */
    fun reportUsage(pageName: String, usage: Usage) {

        AppDebugEventsTracking.builder
            .setEventName(PerfTrackingDebugEventsName.NETWORK_USAGE_REPORTING)
            .setSnippetInfo(AppDebugEventsTracking.SnippetInfo(null, pageName, null))
            .setMetaData(mapOf("downloads" to "${usage.downloads / 1024}",
                               "uploads" to "${usage.uploads / 1024}",
                               "duration" to "${usage.timeTaken / 1000}",
                               "image_downloads" to "${usage.imageDownloads}",
                               "video_downloads" to "${usage.videoDownloads}",
                               "image_cache_hit_ratio" to usage.imageCacheUsage.hitRatio.toFixed(2, communicator),
                               "video_cache_hit_ratio" to usage.videoCacheUsage.hitRatio.toFixed(2, communicator)
            ))
            .sendToJumbo()

        val builder = AppPerfMetric.Builder()
                .setEventName(EVENT_NETWORK_USAGE_REPORTING)
                .setPageName(pageName)
        clientId?.let { builder.setAppType(it) }
        appVersion?.let { builder.setAppVersion(it) }
        // Device fields come from Build: the SDK level as a string, and manufacturer and model
        // joined by a space.
        Jumbo.sendToJumbo(
                builder.setOSVersion(Build.VERSION.SDK_INT.toString())
                        .setDeviceName(Build.MANUFACTURER + " " + Build.MODEL)
                        .setNetworkInfo(AppPerfMetric.NetworkInfo(usage.downloads / 1024, usage.uploads / 1024, usage.imageDownloads, usage.videoDownloads, usage.imageCacheUsage.hitRatio, usage.videoCacheUsage.hitRatio))
                        .build()
        )
    }

    override fun onActivityDestroyed(activity: Activity) {
        val pageName = getPageName(activity)
        // Decrement happens before the compare, so only the destroy that brings the count to zero
        // takes the final app reading and reports it under App, both in order on the single
        // background thread.
        if (--activityCount == 0) {
            scope.launch(exceptionHandler) {
                appUsageManager?.getUsageNow()
                appUsageManager?.usageUptillNow?.let { usage -> reportUsage("App", usage) }
            }
        }
        if (dataUsageAggregatorMap.containsKey(pageName)) {
            // The totals are taken before removal, so a later resume of this page name starts a
            // new manager while this report still sends the old totals.
            val usageReported = dataUsageAggregatorMap[pageName]?.usageUptillNow
            dataUsageAggregatorMap.remove(pageName)
            usageReported ?: return
            scope.launch(exceptionHandler) {
                reportUsage(pageName, usageReported)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Only the first activity after the count is zero sets the app baseline, e.g. creating A
        // then B initializes once, and destroying both reports once.
        if (activityCount == 0) {
            if (appUsageManager == null)
                appUsageManager = NetworkUsageManager()

            scope.launch(exceptionHandler) {
                appUsageManager?.initialize(appUid)
            }
        }
        activityCount += 1
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    interface NetworkUsageMetricsCommunicator: PerfExceptionLogger

}
