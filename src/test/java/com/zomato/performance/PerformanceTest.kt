/*
 * Runs the performance-monitoring pieces under Robolectric and checks what each one reports: frame
 * rate and jank, per-screen and per-feature network usage, CPU and memory samples, battery state
 * and app exit reasons. Reports go through Jumbo into the CacheDatabase. For that reason setUp
 * resets those shared instances and re-initialises Jumbo before each test, and trackedEvents
 * drains the worker loopers before it reads pending events back. Work that finishes on other
 * threads is awaited with waitUntil, which keeps pumping the main looper so that posted callbacks
 * can run.
 */
package com.zomato.performance

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.view.FrameMetrics
import androidx.test.core.app.ApplicationProvider
import com.library.zomato.jumbo2.CacheDatabase
import com.library.zomato.jumbo2.CacheSyncManager
import com.library.zomato.jumbo2.Jumbo
import com.library.zomato.jumbo2.ServiceFactory
import com.library.zomato.jumbo2.TestCommunicator
import com.zomato.performance.monitoring.anr.AppExitInfoLogging
import com.zomato.performance.monitoring.battery.BatteryChargeSource
import com.zomato.performance.monitoring.battery.BatteryMonitor
import com.zomato.performance.monitoring.battery.BatteryMonitorCommunicator
import com.zomato.performance.monitoring.cpu.CpuInfo
import com.zomato.performance.monitoring.cpu.CpuStatsAggregator
import com.zomato.performance.monitoring.fps.ActivityFrameMetrics
import com.zomato.performance.monitoring.fps.RecordFrameMetrics
import com.zomato.performance.monitoring.memory.MemoryInfo
import com.zomato.performance.monitoring.memory.MemoryStatsAggregator
import com.zomato.performance.monitoring.models.MediaType
import com.zomato.performance.monitoring.network.activity.ActivityNetworkUsageMetrics
import com.zomato.performance.monitoring.models.PageName
import com.zomato.performance.monitoring.network.common.NetworkUsageCommunicator
import com.zomato.performance.monitoring.network.feature.FeatureNetworkUsageTag
import com.zomato.performance.monitoring.network.feature.FeatureNetworkUsageTracker
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.FrameMetricsBuilder
import org.robolectric.shadows.ShadowActivityManager
import org.robolectric.shadows.ShadowProcess

/**
 * RecordFrameMetrics with reportJank asks ActivityFrameMetrics for both FPS and jank reports. The
 * FPS test expects the class name as page_name, while the network test matches this PageName
 * value.
 */
@RecordFrameMetrics(reportJank = true)
@PageName("chat_window")
class FramedActivity : Activity()

@RunWith(RobolectricTestRunner::class)
class PerformanceTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun setUp() {
        // Clears the shared database, service and sync-manager instances, so that no test sees the
        // instances of the one before it.
        CacheDatabase.instance = null
        ServiceFactory.instance = null
        CacheSyncManager.instance = null
        Jumbo.initialize(TestCommunicator(context, "http://localhost/"))
        CacheSyncManager.getInstance().lastSyncTime = System.currentTimeMillis()
    }

    /** The {key, value} payloads the tracker has cached, once its threads are idle. */
    private fun trackedEvents(key: String): List<JSONObject> {
        // Robolectric does not run these background loopers by itself, so both are idled
        // explicitly before the pending events are queried.
        shadowOf(Jumbo.jumboExecutor.handler.looper).idle()
        shadowOf(CacheDatabase.getInstance().dbWorker.handler.looper).idle()
        // Reads up to 500 pending events. Each stored payload holds a JSON string under "payload";
        // its "key" selects the stream, and its "value" object is what is returned.
        return CacheDatabase.getInstance().sendPendingEvents(500)
            .map { JSONObject(it.payload.json.getString("payload")) }
            .filter { it.getString("key") == key }
            .map { it.getJSONObject("value") }
    }

    /**
     * Polls every 20 ms for up to 10 seconds and idles the main looper each round. On timeout it
     * returns quietly, so the assertions after it are what fail.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun frameMetricsOfAnnotatedActivityReachTracker() {
        // The callbacks are registered before the activity is built, so the tracker observes the
        // activity from its creation.
        context.registerActivityLifecycleCallbacks(ActivityFrameMetrics("chat", "1.0"))
        val controller = Robolectric.buildActivity(FramedActivity::class.java).setup()
        val start = System.nanoTime()
        // Fifteen frames, each one 60 Hz vsync apart (16,666,666 ns). Frame 0 takes 50 ms against
        // the 16.67 ms deadline and the other frames take 8 ms, so exactly one slow frame is
        // expected.
        repeat(15) { frame ->
            val vsync = start + frame * 16_666_666L
            val metrics = FrameMetricsBuilder()
                .setMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP, vsync)
                .setMetric(FrameMetrics.VSYNC_TIMESTAMP, vsync)
                .setMetric(FrameMetrics.DRAW_DURATION, if (frame == 0) 50_000_000L else 8_000_000L)
                .setMetric(FrameMetrics.TOTAL_DURATION, if (frame == 0) 50_000_000L else 8_000_000L)
                .setMetric(FrameMetrics.DEADLINE, 16_666_666L)
                .build()
            shadowOf(controller.get().window).reportOnFrameMetricsAvailable(metrics)
        }
        // Lets the delivered frame metrics be handled before the activity is taken through pause,
        // stop and destroy.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        controller.pause().stop().destroy()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val events = trackedEvents("app_performance_metrics")
        val fps = events.single { it.getString("event_name") == "FPS_REPORTING" }
        assertEquals("FramedActivity", fps.getString("page_name"))
        // Both reports count all 15 frames. The jank report counts only frame 0 as slow.
        assertEquals(15, fps.getJSONObject("frame_info").getInt("frame_counts"))
        val jank = events.single { it.getString("event_name") == "JANK_REPORTING" }
        assertEquals(15, jank.getJSONObject("frame_info").getInt("frame_counts"))
        assertEquals(1, jank.getJSONObject("frame_info").getInt("slow_frames"))
    }

    @Test
    fun networkUsageOfScreenIsReportedUnderItsPageName() {
        val usageMetrics = ActivityNetworkUsageMetrics("chat", "1.0")
        context.registerActivityLifecycleCallbacks(usageMetrics)
        val controller = Robolectric.buildActivity(FramedActivity::class.java).setup()
        // One image download of 120, plus a cache hit for a.png and a miss for b.png, should give
        // image_downloads of 120 and a hit ratio of 1 of 2 = 0.5.
        usageMetrics.recordMediaUsage(MediaType.IMAGE, "https://img.example/a.png", 120, "chat_window", null)
        usageMetrics.recordCacheUsage(MediaType.IMAGE, "https://img.example/a.png", true, "chat_window", null)
        usageMetrics.recordCacheUsage(MediaType.IMAGE, "https://img.example/b.png", false, "chat_window", null)
        controller.pause().stop().destroy()
        // Sent from the metrics' own thread once the pause's last reading is in.
        waitUntil { trackedEvents("app_performance_metrics").any { it.getString("page_name") == "chat_window" } }

        val usage = trackedEvents("app_performance_metrics").single { it.getString("page_name") == "chat_window" }
        assertEquals("NETWORK_USAGE_REPORTING", usage.getString("event_name"))
        assertEquals(120, usage.getJSONObject("network_usage_info").getInt("image_downloads"))
        // A delta of 0.0 requires the ratio to be exactly 0.5.
        assertEquals(0.5, usage.getJSONObject("network_usage_info").getDouble("image_cache_hit_ratio"), 0.0)
    }

    @Test
    fun featureNetworkUsageIsReportedWhenTrackingStops() {
        // Only appScope is supplied, backed by the Default dispatcher.
        val communicator = object : NetworkUsageCommunicator {
            override val appScope = CoroutineScope(Dispatchers.Default)
        }
        val tracker = FeatureNetworkUsageTracker.getInstance(communicator)
        val tag = object : FeatureNetworkUsageTag {
            override val value = "media_upload"
        }
        tracker.startTracking(tag)
        // The test waits until the tracker reports the tag as in progress, so the stop call finds
        // the tag being tracked.
        waitUntil { tracker.isTrackingInProgress(tag) }
        // The extra map is expected to show up in the event's metadata beside the feature name and
        // the measured fields.
        tracker.stopTracking(tag, hashMapOf("chat_id" to "7"))
        waitUntil { trackedEvents("app_debug_events").isNotEmpty() }

        val event = trackedEvents("app_debug_events").single()
        assertEquals("NETWORK_USAGE_REPORTING", event.getString("event_name"))
        val metadata = event.getJSONObject("metadata")
        assertEquals("media_upload", metadata.getString("feature"))
        assertEquals("7", metadata.getString("chat_id"))
        // Only the presence of the measured fields is checked, not their values.
        assertTrue(metadata.has("downloads") && metadata.has("uploads") && metadata.has("time_taken"))
    }

    @Test
    fun cpuAndMemorySamplesReachTheirListeners() {
        // The process's own /proc entries are read, so Robolectric's pid is the test JVM's.
        ShadowProcess.setPid(ProcessHandle.current().pid().toInt())
        var cpu: CpuInfo? = null
        var memory: MemoryInfo? = null
        // Both aggregators deliver through listeners. The captured variables are read only after
        // waitUntil has seen both of them set.
        CpuStatsAggregator().fetchInfo(object : CpuStatsAggregator.CpuStatsListener {
            override fun onNewCpuStats(cpuInfo: CpuInfo) { cpu = cpuInfo }
        })
        MemoryStatsAggregator().fetchInfo(object : MemoryStatsAggregator.MemoryStatsListener {
            override fun onNewMemoryStats(memoryInfo: MemoryInfo) { memory = memoryInfo }
        })
        waitUntil { cpu != null && memory != null }

        // Real values from the test JVM's process are read, so only positivity is asserted.
        assertTrue(cpu!!.availableNumberOfCores > 0)
        assertTrue(memory!!.maxMemoryInMB > 0 && memory!!.deviceRamInMB > 0)
    }

    @Test
    fun batteryDetailsAreReadFromTheBatteryBroadcast() {
        // A sticky broadcast stays available to a later registration, so the battery reading can
        // be obtained without waiting for a new broadcast.
        context.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 325)
        )
        BatteryMonitor.initialize(context, object : BatteryMonitorCommunicator {})

        val details = runBlocking { BatteryMonitor.getBatteryDetails(context) }!!
        // A level of 45 on a scale of 50 gives 45 * 100 / 50 = 90 percent. The temperature extra
        // of 325 is in tenths of a degree and is expected as 32.
        assertEquals(90, details.level)
        assertTrue(details.charging)
        assertEquals(BatteryChargeSource.USB, details.chargeSource)
        assertEquals(32, details.temperature)
    }

    @Test
    fun exitReasonsSinceLastCheckAreReported() {
        val activityManager = context.getSystemService(ActivityManager::class.java)
        // The ANR happened one minute ago, the crash three minutes ago, and the last check is
        // stored as two minutes ago. Only the ANR falls after the last check, so it is the single
        // event reported.
        val exitAt = System.currentTimeMillis() - 60_000
        shadowOf(activityManager).addApplicationExitInfo(
            ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder().setReason(ApplicationExitInfo.REASON_ANR).setTimestamp(exitAt).build()
        )
        shadowOf(activityManager).addApplicationExitInfo(
            ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder().setReason(ApplicationExitInfo.REASON_CRASH).setTimestamp(exitAt - 120_000).build()
        )
        val prefs = context.getSharedPreferences("perf_prefs", 0)
        // The key has to match the one AppExitInfoLogging reads and advances, because completion
        // is detected by waiting on it.
        prefs.edit().putLong("PREV_DETECT_TIME_KEY", exitAt - 60_000).commit()

        AppExitInfoLogging.trackAppExitInfo(WeakReference(context), WeakReference(prefs))
        // The logging is finished once the stored time has moved forward to the reported exit's
        // timestamp.
        waitUntil { prefs.getLong("PREV_DETECT_TIME_KEY", 0L) == exitAt }

        val event = trackedEvents("app_debug_events").single()
        assertEquals("ANR_APP_EXIT_INFO_REPORTING", event.getString("event_name"))
        assertEquals("ANR", event.getJSONObject("metadata").getString("reason"))
    }
}
