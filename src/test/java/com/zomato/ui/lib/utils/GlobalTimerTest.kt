/*
 * Checks GlobalTimer, which keeps one countdown per snippet id, sends it to every subscriber once
 * a second, and drops it from its registry when it ends. Time moves only when the paused main
 * looper is idled for a span of virtual time, so each test idles past the countdown before
 * asserting. The last test runs the same timer through a type 79 snippet in a RecyclerView: a
 * StartTimerForV2Type79 payload starts it, ticks and the end reach the interaction, and the
 * finished timer hides its view and is not started again.
 */
package com.zomato.ui.lib.utils

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.lib.data.TimerData
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type79.V2ImageTextSnippetType79Data
import com.zomato.ui.lib.organisms.snippets.imagetext.v2type79.ZV2ImageTextSnippetType79
import com.zomato.ui.lib.utils.rv.viewrenderer.StartTimerForV2Type79
import com.zomato.ui.lib.utils.rv.viewrenderer.V2ImageTextSnippetType79VR
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GlobalTimerTest {

    private val ticks = mutableListOf<Long>()
    private var finished = 0
    private val listener = object : GlobalTimer.GlobalTimerTickListener {
        override fun onTick(millisUntilFinished: Long, timerData: TimerData) { ticks += millisUntilFinished }
        override fun onFinish(timerData: TimerData) { finished++ }
    }

    /**
     * Advances the main looper's virtual clock by the given seconds, running every callback that
     * falls due.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun `one timer per snippet counts down every second to all its subscribers, then is dropped`() {
        // Starts from 3 seconds; the ticks are in milliseconds, so they stay at or below 3000.
        val timer = GlobalTimer.getInstance(GlobalTimer.InitModel(TimerData(startTime = 3), GlobalTimer.DELAY_1_SEC, "s1"))!!
        timer.subscribe(listener)
        // The listener is subscribed twice, yet the test expects one finish below.
        timer.subscribe(listener)
        // A second request for the same snippet gets the running timer, whatever its data says.
        assertSame(timer, GlobalTimer.getInstance(GlobalTimer.InitModel(TimerData(startTime = 60), GlobalTimer.DELAY_1_SEC, "s1")))

        idle(4)

        assertTrue(ticks.isNotEmpty() && ticks.all { it <= 3000 })
        // Ticks arrive in falling order, as a countdown should.
        assertEquals(ticks.sortedDescending(), ticks)
        assertEquals(1, finished)
        // After the end, the "s1" timer is no longer in the registry.
        assertNull(GlobalTimer.getExistingInstance("s1"))
    }

    @Test
    fun `a start of one second or less never ticks`() {
        // With a start of 1 second, three seconds pass with neither a tick nor a finish.
        GlobalTimer.getInstance(GlobalTimer.InitModel(TimerData(startTime = 1), GlobalTimer.DELAY_1_SEC, "s2"))!!.subscribe(listener)
        idle(3)
        assertEquals(0, ticks.size + finished)
    }

    @Test
    fun `type 79 starts its timer on the start payload, reports ticks and the end, and hides the timer`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AtomicUiKit.context = activity.applicationContext
        val events = mutableListOf<String>()
        // Implements the interaction interface by reflection, recording "tick" with the first
        // argument for any method ending in TimerTick and "end" for any ending in TimerEnd; every
        // other call returns null.
        val interaction = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ZV2ImageTextSnippetType79.ZV2ImageTextSnippetType79Interaction::class.java)) { _, m, args ->
            if (m.name.endsWith("TimerTick")) events += "tick ${args[0]}"
            if (m.name.endsWith("TimerEnd")) events += "end"
            null
        } as ZV2ImageTextSnippetType79.ZV2ImageTextSnippetType79Interaction
        // Plain Gson here, not the @Expose-only builder, reading start_time and should_show_timer
        // from right_container.
        val data = Gson().fromJson(
            """{"id":"t79","title":{"text":"Offer"},"right_container":{"timer_data":{"start_time":3,"should_show_timer":true}}}""",
            V2ImageTextSnippetType79Data::class.java,
        )
        val adapter = UniversalAdapter(listOf(V2ImageTextSnippetType79VR(interaction)))
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        adapter.setItems(listOf(data))
        // Lets the list lay out and bind the item before the start payload is sent.
        idle(0)

        adapter.notifyItemChanged(0, StartTimerForV2Type79())
        idle(4)

        // The first tick carries the snippet id "t79", and the last event is the end.
        assertTrue(events.first() == "tick t79" && events.last() == "end")
        assertEquals(true, data.rightContainer?.isTimerFinished)
        val timerView = list.getChildAt(0).findViewById<View>(com.zomato.ui.snippet.commons.R.id.timer_progress_view)
        assertEquals(View.GONE, timerView.visibility)
        // A finished timer is not started again.
        adapter.notifyItemChanged(0, StartTimerForV2Type79())
        idle(1)
        // No timer is registered under "t79", so the second payload created none.
        assertNull(GlobalTimer.getExistingInstance("t79"))
    }
}
