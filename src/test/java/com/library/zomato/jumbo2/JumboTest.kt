/*
 * Tests the event tracker from start to finish under Robolectric. Events are cached in
 * CacheDatabase, then JumboDataSyncWorker uploads them to a local JumboEventServer. setUp resets
 * the tracker's singletons and points a TestCommunicator at that server. It also marks a sync as
 * just done, so events stay cached until a test calls sync(). idle() drains the tracker's handler
 * threads, and sync() enqueues the worker and meets its constraints. The tests check payload and
 * header contents, session expiry, app-open events, migration of the legacy queue, waiting for a
 * device id, batching, and retry while the server is down.
 */
package com.library.zomato.jumbo2

import android.content.Context
import android.content.SharedPreferences
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.library.zomato.jumbo2.pref.JumboPreferenceManager
import com.library.zomato.jumbo2.tables.JEvent
import com.library.zomato.jumbo2.workers.JumboDataSyncWorker
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Fixed identity values for the headers; deviceId is a var so a test can blank it and then set it
 * before syncing.
 */
class TestCommunicator(override val applicationContext: Context, override val jumboUrl: String) : JumboAppCommunicator {
    override var deviceId = "device-1"
    override val appVersion = "1.0"
    override val versionString = "1.0"
    override val source = "android"
    override val appType = "chat"
    override val networkType = "wifi"
    override val userId = "user-1"
    override val marketType = "play"
    override val cityId = 1
    override val extraHeaders = HashMap<String, String>()
    override val isLogEnabled = false
    /**
     * A separate preferences file, so the legacy-queue test can plant old keys without touching
     * the tracker's current preferences.
     */
    override val oldSharedPreferences: SharedPreferences = applicationContext.getSharedPreferences("old_jumbo", 0)
    override fun log(TAG: String, message: String) {}
    override fun logAndPrintException(e: Throwable) = e.printStackTrace()
    override fun shouldDisableSSLPinningMetrics() = false
}

@RunWith(RobolectricTestRunner::class)
class JumboTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var server: JumboEventServer
    private lateinit var communicator: TestCommunicator

    @Before
    fun setUp() {
        // SynchronousExecutor runs the worker on the calling thread, so once sync() meets the
        // constraints, the work is finished before its WorkInfo is read.
        WorkManagerTestInitHelper.initializeTestWorkManager(context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // A new server for each test, so events and batchSizes start empty.
        server = JumboEventServer().start()
        // Clears singletons left over from an earlier test so that the tracker is built again
        // against this test's communicator.
        CacheDatabase.instance = null
        CacheSyncManager.instance = null
        communicator = TestCommunicator(context, server.url)
        Jumbo.initialize(communicator)
        ServiceFactory.instance = null // after the communicator, as TestTracker does
        // A sync has just run, so new events wait for the worker (or for a backlog over one batch).
        CacheSyncManager.getInstance().lastSyncTime = System.currentTimeMillis()
    }

    @After
    fun tearDown() = server.stop()

    /** Lets the tracker's threads finish building, caching and any sync they started. */
    private fun idle() {
        // Drains the loopers in pipeline order: the executor builds the event, the database worker
        // stores it, and then any sync worker runs.
        shadowOf(Jumbo.jumboExecutor.handler.looper).idle()
        shadowOf(CacheDatabase.getInstance().dbWorker.handler.looper).idle()
        // syncWorker is null until a sync has created it.
        CacheSyncManager.getInstance().syncWorker?.let { shadowOf(it.handler.looper).idle() }
    }

    /** Schedules the sync as the app does and lets it run with the device online. */
    private fun sync(): WorkInfo {
        Jumbo.syncJumbo()
        val workManager = WorkManager.getInstance(context)
        // The test expects exactly one work entry under the unique tag.
        val id = workManager.getWorkInfosForUniqueWork(JumboDataSyncWorker.TAG).get().single().id
        // Meeting the constraints plays the device coming online; with the synchronous executor
        // the worker runs inside this call.
        WorkManagerTestInitHelper.getTestDriver(context)!!.setAllConstraintsMet(id)
        // The state after this run: SUCCEEDED, or ENQUEUED when the worker asked for a retry.
        return workManager.getWorkInfoById(id).get()!!
    }

    /**
     * Each uploaded event carries its payload as a JSON string, parsed here.
     */
    private fun payloads() = server.events.map { JSONObject(it.getString("payload")) }

    private fun cacheSize() = CacheDatabase.getInstance().cacheSize

    @Test
    fun sentEventReachesServerThroughWorkerAndLeavesCache() {
        JEvent.newBuilder().withEname("opened_chat").withVar1("home").sendToJumbo()
        idle()
        // One event sits in the cache and nothing has been sent, because setUp marked a sync as
        // just done.
        assertEquals(1L, cacheSize())

        assertEquals(WorkInfo.State.SUCCEEDED, sync().state)
        val payload = payloads().single()
        assertEquals("jevent", payload.getString("key"))
        assertEquals("opened_chat", payload.getJSONObject("value").getString("ename"))
        assertEquals("device-1", server.events[0].getJSONObject("header").getString("device_id"))
        // A successful upload removes the event from the cache.
        assertEquals(0L, cacheSize())
    }

    @Test
    fun sessionIdLastsThirtyMinutesAfterLastUse() {
        Jumbo.updateSessionId()
        assertTrue(Jumbo.isSessionValid())
        // 31 × 60 × 1000 = 1,860,000 ms in the past puts both timestamps outside the thirty-minute
        // window, so the session is invalid until updateLastPausedTime refreshes the pause time.
        val thirtyOneMinutesAgo = System.currentTimeMillis() - 31 * 60 * 1000L
        JumboPreferenceManager.setLastSessionUpdatedTimestamp(thirtyOneMinutesAgo)
        JumboPreferenceManager.setLastPausedTimestamp(thirtyOneMinutesAgo)
        assertFalse(Jumbo.isSessionValid())
        Jumbo.updateLastPausedTime()
        assertTrue(Jumbo.isSessionValid())

        JEvent.newBuilder().withEname("tap").sendToJumbo()
        idle()
        sync()
        // The upload header carries the session id kept in preferences.
        assertEquals(Jumbo.getSessionIdFromPref(), server.events.single().getJSONObject("header").getString("session_id"))
    }

    @Test
    fun appOpenSendsLifecycleEventAndOpenedAppEvent() {
        // One call yields two payloads: a user_lifecycle event with the page and a position that
        // arrives as the string "1", and a jevent with "push" in var1.
        Jumbo.trackAppOpenEvent("home", 1, "push")
        idle()
        sync()
        // getValue throws when a key is missing, which fails the test if either payload is absent.
        val byKey = payloads().associateBy { it.getString("key") }
        val lifecycle = byKey.getValue("user_lifecycle").getJSONObject("value")
        assertEquals("opened_app", lifecycle.getString("event_name"))
        assertEquals("home", lifecycle.getString("trigger_page"))
        assertEquals("1", lifecycle.getString("position_number"))
        assertEquals("push", byKey.getValue("jevent").getJSONObject("value").getString("var1"))
    }

    @Test
    fun legacyQueueIsFlushedIntoCacheAndOldKeysRemoved() {
        // Old format: a header object plus the payload as a JSON string.
        val legacy = JSONObject().put("header", JSONObject().put("device_id", "device-1")).put("payload", "{\"key\":\"old\"}")
        communicator.oldSharedPreferences.edit()
            .putString("payload_queue_key_flattened", JSONArray().put(legacy).toString())
            .putLong("PREFS_LAST_PAUSE_TIME", 1234L).commit()

        // A second initialize picks up the old queue away from the test thread, so the loop polls
        // for up to 10 s until the queue key is gone.
        Jumbo.initialize(communicator)
        val deadline = System.currentTimeMillis() + 10_000
        while (communicator.oldSharedPreferences.contains("payload_queue_key_flattened") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // Drains the loopers so that the moved event is stored in the cache before syncing.
        idle()
        assertFalse(communicator.oldSharedPreferences.contains("PREFS_LAST_PAUSE_TIME"))
        // The old pause time, 1234, moves into the new preferences and the old key is removed.
        assertEquals(1234L, JumboPreferenceManager.getLastPausedTimestamp(0))
        sync()
        assertEquals("old", payloads().single().getString("key"))
    }

    @Test
    fun eventsWaitForDeviceIdThenGoInBatchesOfFifty() {
        // With an empty device id, events are cached but not sent.
        communicator.deviceId = ""
        repeat(120) { Jumbo.sendToJumboWithObjectMap("chat_events", mapOf<String, Any>("n" to it)) }
        idle()
        assertEquals(120L, cacheSize())
        assertTrue(server.events.isEmpty())

        communicator.deviceId = "device-2"
        assertEquals(WorkInfo.State.SUCCEEDED, sync().state)
        // The 120 cached events are sent in batches of at most fifty: 50 + 50 + 20.
        assertEquals(listOf(50, 50, 20), server.batchSizes)
        assertEquals((0 until 120).toSet(), payloads().map { it.getJSONObject("value").getInt("n") }.toSet())
        // The device id is read when events are sent rather than when they are cached, so every
        // header shows device-2.
        assertTrue(server.events.all { it.getJSONObject("header").getString("device_id") == "device-2" })
        assertEquals(0L, cacheSize())
    }

    @Test
    fun eventsStayCachedWhileServerIsDownAndAreSentLater() {
        // The restarted server uses the same port, so the communicator's url still reaches it.
        val port = server.boundPort
        server.stop()
        JEvent.newBuilder().withEname("offline").sendToJumbo()
        idle()

        val failed = sync()
        // After the failed run the work is queued again after one attempt, and the event stays in
        // the cache.
        assertEquals(WorkInfo.State.ENQUEUED, failed.state)
        assertEquals(1, failed.runAttemptCount)
        assertEquals(1L, cacheSize())

        server = JumboEventServer(port).start()
        assertEquals(WorkInfo.State.SUCCEEDED, sync().state)
        assertEquals("offline", payloads().single().getJSONObject("value").getString("ename"))
        assertEquals(0L, cacheSize())
    }
}
