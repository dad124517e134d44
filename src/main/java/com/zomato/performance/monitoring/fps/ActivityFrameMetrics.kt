/*
 * Reports jank and perceived FPS only for activities whose class carries RecordFrameMetrics with
 * reportJank set to true, working as application lifecycle callbacks. On each resume of such an
 * activity, it either creates a JankStatsAggregator for the activity's window or turns its
 * JankStats tracking back on. Pausing turns tracking off, and destroying issues one final jank
 * report and drops the aggregator. The aggregator's listener turns its two callbacks into
 * AppPerfMetric events sent through Jumbo, and also passes each perceived FPS value to the
 * optional communicator.
 */
package com.zomato.performance.monitoring.fps

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Build
import androidx.metrics.performance.JankStats
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.tables.AppPerfMetric

/**
 * Lifecycle callbacks that track frame metrics only for activities annotated with
 * RecordFrameMetrics(reportJank = true), with one aggregator per activity instance.
 */
class ActivityFrameMetrics(
    private val clientId: String? = null,
    private val appVersion: String? = null,
    private val isDebug: Boolean? = null,
    private val communicator: FrameMetricCommunicator? = null,
) : Application.ActivityLifecycleCallbacks {
    /**
     * Keyed by simple class name and instance identity. An entry is created on the first resume
     * and removed on destroy, so totals span every resumed period in between.
     */
    private val aggregators: HashMap<String, JankStatsAggregator> = HashMap()

    companion object {}

    /**
     * The key joins the simple class name with the identity hash, e.g. "HomeActivity@123456789",
     * so two live instances of the same activity class keep separate aggregators.
     */
    private fun keyOf(activity: Activity): String =
        "${activity::class.java.simpleName}@${System.identityHashCode(activity)}"

    /**
     * Only stops JankStats from delivering frames; counts gathered so far stay in the aggregator,
     * and activities without an entry are left alone.
     */
    override fun onActivityPaused(activity: Activity) {
        val key = keyOf(activity)
        if (aggregators.containsKey(key)) {
            aggregators[key]?.jankStats?.isTrackingEnabled = false
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {
    }

    /**
     * The report runs before removal because both calls reach the aggregator through the map, and
     * removing first would turn them into no-ops. Since issueJankReport is called only here, one
     * report covers every resumed period from the first resume to destruction.
     */
    override fun onActivityDestroyed(activity: Activity) {
        val key = keyOf(activity)
        if (aggregators.containsKey(key)) {
            aggregators[key]?.issueJankReport("Activity destroyed")
            aggregators[key]?.jankStats?.isTrackingEnabled = false
            aggregators.remove(key)
        }
    }

    override fun onActivityCreated(
        activity: Activity,
        savedInstanceState: Bundle?,
    ) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * The annotation is read by reflection on the runtime class, which works because
     * RecordFrameMetrics has RUNTIME retention. Activities without it, or with reportJank false,
     * never get an entry, so the pause and destroy callbacks skip them too.
     */
    override fun onActivityResumed(activity: Activity) {
        // fetch RecordFrameMetrics annotation from activity class
        activity::class.java.annotations.filterIsInstance<RecordFrameMetrics>().firstOrNull()?.let {
            if (it.reportJank) {
                val pageName = activity::class.java.simpleName
                val key = keyOf(activity)

                // if aggregator already exists for this activity, just update the tracking enabled flag
                if (aggregators.containsKey(key)) {
                    // Returning from a pause reuses the aggregator, so totals and any partly
                    // filled FPS bucket carry on across pauses.
                    aggregators[key]?.jankStats?.isTrackingEnabled = true
                } else {
                    // create new aggregator and start tracking
                    JankStatsAggregator(
                        activity.window,
                        object : JankStatsAggregator.OnJankReportListener {
                            // Builds one JANK_REPORTING event in which totalJankyFrames becomes
                            // slowFrames and totalFrames becomes frameCounts.
                            override fun onJankReport(
                                reason: String,
                                totalFrames: Int,
                                totalJankyFrames: Int,
                                avgJankyFrameDuration: Long,
                            ) {
                                val appPerfMetric =
                                    AppPerfMetric
                                        .Builder()
                                        .setEventName("JANK_REPORTING")
                                        .setPageName(pageName)
                                        .setIsDebug(isDebug)

                                // App type and version are added only when they were supplied to
                                // the constructor.
                                clientId?.let {
                                    appPerfMetric.setAppType(it)
                                }

                                appVersion?.let {
                                    appPerfMetric.setAppVersion(it)
                                }

                                // The OS version is the numeric API level as text, e.g. "34", and
                                // the device name joins manufacturer and model with a space.
                                appPerfMetric.setOSVersion(Build.VERSION.SDK_INT.toString())
                                appPerfMetric.setDeviceName("${Build.MANUFACTURER} ${Build.MODEL}")
                                appPerfMetric.setFrameInfo(
                                    frameInfo =
                                        AppPerfMetric.FrameInfo(
                                            slowFrames = totalJankyFrames,
                                            frameCounts = totalFrames,
                                        ),
                                )

                                Jumbo.sendToJumbo(appPerfMetric.build(), true)
                            }

                            // The aggregator calls this once per bucket of FRAME_BUCKET_SIZE
                            // frames, so the event carries that bucket's frame and jank counts
                            // rather than running totals.
                            override fun reportPerceivedFPS(
                                perceivedFPS: Float,
                                avgFrameDuration: Float,
                                bucketFrameCount: Int,
                                bucketJankFrameCount: Int,
                            ) {
                                val appPerfMetric =
                                    AppPerfMetric
                                        .Builder()
                                        .setEventName("FPS_REPORTING")
                                        .setPageName(pageName)

                                clientId?.let {
                                    appPerfMetric.setAppType(it)
                                }

                                appVersion?.let {
                                    appPerfMetric.setAppVersion(it)
                                }

                                // avgFrameDuration is average milliseconds per frame, and toLong
                                // truncates it, so a bucket averaging 16.67 ms is sent as 16.
                                appPerfMetric.setDurationTime(avgFrameDuration.toLong())
                                appPerfMetric.setOSVersion(Build.VERSION.SDK_INT.toString())
                                appPerfMetric.setDeviceName("${Build.MANUFACTURER} ${Build.MODEL}")
                                appPerfMetric.setFrameInfo(
                                    frameInfo =
                                        AppPerfMetric.FrameInfo(
                                            slowFrames = bucketJankFrameCount,
                                            frameCounts = bucketFrameCount,
                                        ),
                                )

                                Jumbo.sendToJumbo(appPerfMetric.build(), true)

                                // The communicator gets only the FPS figure, and only after the
                                // event has been handed to Jumbo.
                                communicator?.reportPerceivedFPS(perceivedFPS)
                            }
                        },
                    ).let { jankStatsAggregator ->
                        aggregators[key] = jankStatsAggregator
                        // Tracking is switched on only after the entry is stored, so later pause
                        // and destroy callbacks can find this aggregator.
                        jankStatsAggregator.jankStats.isTrackingEnabled = true
                    }
                }
            }
        }
    }

    /**
     * An optional hook through which the host receives each perceived FPS value as soon as a
     * bucket completes.
     */
    interface FrameMetricCommunicator {
        fun reportPerceivedFPS(fps: Float)
    }
}
