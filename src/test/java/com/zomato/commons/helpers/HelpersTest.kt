/*
 * Exercises shared helpers under Robolectric: the keyed event bus, single-delivery LiveData
 * events, the coroutine poller, the encrypting preferences wrapper, ZLogger output and
 * ObjectSerializer round trips. Each test observes effects through callbacks, the main looper or
 * shadow logs.
 */
package com.zomato.commons.helpers

import android.app.Application
import android.os.Looper
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import com.zomato.commons.common.SingleLiveEvent
import com.zomato.commons.events.Event
import com.zomato.commons.events.EventManagerImpl
import com.zomato.commons.events.EventType
import com.zomato.commons.polling.LifecycleAwarePoller
import com.zomato.lifecycle.observeForeverNullable
import com.zomato.lifecycle.removeObserverNullable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.Robolectric

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Builds an anonymous EventType with the given key, which may be null, so tests can make new
     * types with equal or missing keys.
     */
    private fun eventType(key: String?) = object : EventType { override val key = key }

    @Test
    fun `the event bus delivers by key, once per observer, until removed`() {
        val themeChanged = eventType("theme_changed")
        val received = mutableListOf<Any?>()
        val observer = Observer<Event> { received += it.data }
        EventManagerImpl.getInstance().addObserver(themeChanged, observer)
        // The same observer is added twice for one key and once under a null key; a single "dark"
        // in the result means neither extra registration leads to a second delivery.
        EventManagerImpl.getInstance().addObserver(themeChanged, observer)
        EventManagerImpl.getInstance().addObserver(eventType(null), observer)

        EventManagerImpl.getInstance().sendEvent(Event(themeChanged, "dark"))
        // An event whose key is "other" must not reach an observer registered only under
        // "theme_changed".
        EventManagerImpl.getInstance().sendEvent(Event(eventType("other"), "ignored"))
        EventManagerImpl.getInstance().removeObserver(themeChanged, observer)
        // Sent after removal, "light" must not arrive.
        EventManagerImpl.getInstance().sendEvent(Event(themeChanged, "light"))

        assertEquals(listOf<Any?>("dark"), received)
    }

    @Test
    fun `a single live event and a wrapped event reach their observer once`() {
        val single = SingleLiveEvent<String>()
        val controller: ActivityController<androidx.activity.ComponentActivity> =
            Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup()
        val seen = mutableListOf<String?>()
        single.observe(controller.get()) { seen += it }
        single.value = "shown"
        // An observer added after the value was consumed should not receive "shown" again, so no
        // "again:" entry is expected.
        single.observe(controller.get()) { seen += "again:$it" }

        val wrapped = MutableLiveData<com.zomato.commons.common.Event<String>>()
        val handled = mutableListOf<String>()
        val nullableObserver = com.zomato.commons.common.EventObserverNullable<String> { handled += it }
        wrapped.observeForeverNullable(nullableObserver)
        val event = com.zomato.commons.common.Event("toast")
        wrapped.value = event
        // Setting the same Event instance twice should still hand its content over only once.
        wrapped.value = event
        wrapped.removeObserverNullable(nullableObserver)
        // After removal, the new event must not reach the handler.
        wrapped.value = com.zomato.commons.common.Event("after removal")

        assertEquals(listOf<String?>("shown"), seen)
        assertEquals(listOf("toast"), handled)
    }

    @Test
    fun `the poller polls until told to stop, and a null result fails it`() {
        fun poller(results: MutableList<Int?>) = object : LifecycleAwarePoller<Int>() {
            // Each poll takes the head of the list; an empty list would throw, so each list holds
            // enough results for the polls that run.
            override suspend fun doWork() = results.removeAt(0)
            // Polling stops at the first result that is not below 3: results 1, 2 and 3 are
            // consumed, 3 becomes the final result and 4 stays untouched.
            override fun shouldContinuePolling(data: Int) = data < 3
            override fun nextIntervalDelayInMillis(data: Int): Long = 1
        }
        val outcome = mutableListOf<String>()
        val listener = object : LifecycleAwarePoller.PollerListener<Int> {
            override fun onFailed(e: Exception) { outcome += e.javaClass.simpleName }
            override fun onFinalResult(data: Int?) { outcome += "final $data" }
        }
        val polls = mutableListOf<Int?>(1, 2, 3, 4)
        poller(polls).explicitStart(pollerListener = listener)
        // A single null result should fail this poller with an exception whose simple name is
        // NullWorkResult.
        poller(mutableListOf(null)).explicitStart(pollerListener = listener)

        val deadline = System.currentTimeMillis() + 10_000
        // The main looper is idled by hand until both pollers report, with a 10 s deadline so a
        // stuck poller fails the test rather than hanging it.
        while (outcome.size < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Compared as a set because the two pollers may report in either order.
        assertEquals(setOf("final 3", "NullWorkResult"), outcome.toSet())
        assertEquals(listOf<Int?>(4), polls)
    }

    @Test
    fun `better shared preferences store values encrypted and read them back`() {
        // Gives the secure settings a fixed device id before the preferences wrapper is created.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0a1b2c3d")
        val raw = app.getSharedPreferences("better", 0)
        val preferences = BetterSharedPreferences(app, raw)

        preferences.edit().putString("token", "secret-token").commit()

        // The raw preferences must not hold the plain value, while reading through the wrapper
        // must return it.
        assertNotEquals("secret-token", raw.getString("token", null))
        assertEquals("secret-token", preferences.getString("token", null))
    }

    @Test
    fun `ZLogger names the calling class and method when enabled, and is quiet otherwise`() {
        // Logged while LOG_ENABLED is off, so this message must not appear.
        com.zomato.commons.logging.ZLogger.log("quiet")
        com.zomato.commons.logging.ZLogger.LOG_ENABLED = true
        com.zomato.commons.logging.ZLogger.log("hello")
        // LOG_ENABLED is global, so it is switched back off to keep later tests quiet.
        com.zomato.commons.logging.ZLogger.LOG_ENABLED = false

        val logged = org.robolectric.shadows.ShadowLog.getLogsForTag("ZLogger").map { it.msg }
        // Expected format is "class - method: message", where the method is this test's backtick
        // name.
        assertEquals(listOf("com.zomato.commons.helpers.HelpersTest - ZLogger names the calling class and method when enabled, and is quiet otherwise: hello"), logged)
    }

    @Test
    fun `objects survive serialisation to a string`() {
        val original = arrayListOf("a", "b")
        assertEquals(original, ObjectSerializer.deserialize<ArrayList<String>>(ObjectSerializer.serialize(original)))
        // An empty string should deserialize to null or an empty list rather than throw.
        assertTrue(ObjectSerializer.deserialize<ArrayList<String>>("").isNullOrEmpty())
    }
}
