/*
 * Tests UniversalAdapter, which shows a list of UniversalRvData by handing each item to the
 * ViewRenderer registered for its class. A real RecyclerView with a LinearLayoutManager is placed
 * on an activity. shownTexts runs the main looper, lays the list out at 1080×1920 and reads back
 * the TextViews it holds. The tests cover item edits, diff updates, payload binds, items without a
 * renderer and the squeeze item animator. They also cover impression and click tracking, which
 * goes through a SnippetCoreUiKit bridge whose tracker writes into events.
 */
package com.zomato.ui.atomiclib.utils.rv

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import com.google.gson.Gson
import com.zomato.ui.atomiclib.data.interfaces.DimensionInterface
import com.zomato.ui.atomiclib.init.providers.UiDataTrackerProvider
import com.zomato.ui.atomiclib.uitracking.BaseTrackingData
import com.zomato.ui.atomiclib.uitracking.TrackingData
import com.zomato.ui.atomiclib.uitracking.TrackingDataProvider
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.PerformanceAnalysisTrackerConfig
import com.zomato.ui.init.SnippetCoreUIKitBridgeProvider
import com.zomato.ui.init.SnippetCoreUiKit
import java.lang.reflect.Type
import org.junit.After
import com.zomato.ui.atomiclib.atom.ZButtonWithLoader
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.zbutton.ZButtonItemData
import com.zomato.ui.atomiclib.data.zbutton.ZButtonItemRendererData
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.ZButtonItemVR
import com.zomato.ui.snippet.commons.R
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.executeAfterAllRvAnimationsAreFinished
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.rv.helper.UniversalDiffCallback
import com.zomato.ui.atomiclib.utils.rv.itemAnimator.SqueezeItemAnimator
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.base.ViewRenderer
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UniversalAdapterTest {

    /**
     * Row and Other are data classes, so equality compares their fields, which the diff test's
     * areContentsTheSame relies on.
     */
    data class Row(val id: Int, val text: String) : UniversalRvData
    data class Other(val id: Int) : UniversalRvData

    /** A row whose data carries tracking, as server snippets do. */
    class TrackedRow(val text: String) : BaseTrackingData(), UniversalRvData

    class TrackedRenderer : ViewRenderer<TrackedRow, RowHolder>(TrackedRow::class.java) {
        override fun createViewHolder(parent: ViewGroup) = RowHolder(TextView(parent.context))
        override fun bindView(item: TrackedRow, holder: RowHolder?) {
            super.bindView(item, holder)
            holder?.view?.text = item.text
        }
    }

    /**
     * Shared log of tracker calls and click-handler runs. Only the tracking test fills it, and the
     * diff test shadows it with a local list of its own.
     */
    private val events = mutableListOf<String>()

    /** The host: its tracker records what the list reports. */
    private val bridge = object : SnippetCoreUIKitBridgeProvider {
        // Only impressions and clicks are recorded, as "seen <text>" and "click <text>". The cast
        // assumes every tracked item is a TrackedRow.
        val tracker = object : UiDataTrackerProvider {
            override fun trackSnippetEvent(trackingDataProvider: TrackingDataProvider?, trackingType: String?, appSideHashMapForJumbo: Map<String, Any>?) {}
            override fun isNetworkAvailable(context: Context?): Boolean? = true
            override fun trackPayloadWithDoubleFormatting(trackingDataProvider: TrackingDataProvider?, trigger: String?, additionalParams: Map<String, String>, additionCleverTapParams: Map<String, String>, additionalAppsFlyerParams: Map<String, String>) {}
            override fun trackSnippetClicked(trackingDataProvider: TrackingDataProvider?, appSideHashMapForJumbo: Map<String, Any>?, appSideHashMapForCleverTap: Map<String, Any>?, appSideHashMapForAppsFlyer: Map<String, Any>?) { events += "click " + (trackingDataProvider as TrackedRow).text }
            override fun trackSnippetImpression(trackingDataProvider: TrackingDataProvider?, appSideHashMapForJumbo: Map<String, Any>?, appSideHashMapForCleverTap: Map<String, Any>?, appSideHashMapForAppsFlyer: Map<String, Any>?) { events += "seen " + (trackingDataProvider as TrackedRow).text }
            override fun trackSnippetServed(trackingDatatList: List<TrackingData>?) {}
        }
        override fun getPerformanceAnalysisTrackerConfig() = PerformanceAnalysisTrackerConfig()
        override fun getAction(type: String?, deserializerType: String?): Type = Any::class.java
        override fun getGsonInstance(): Gson = Gson()
        override fun getUIDataTrackerProvider(): UiDataTrackerProvider = tracker
        override fun interceptImageUrl(url: String?, dimensionInterface: DimensionInterface?): String? = url
        override fun log(tag: String?, message: String?) {}
        override fun logException(e: Throwable?) {}
        override fun log(message: String?) {}
        override fun logMessage(message: String?) {}
        override fun triggerDeeplink(context: Context?, link: String?) {}
        override fun getDefaultShimmerPhrasesArrayResource(): Int = 0
    }

    @After
    fun forgetBridge() {
        // Only the tracking test installs the bridge on the shared SnippetCoreUiKit. Clearing it
        // after each test keeps later tests from reporting into this instance.
        SnippetCoreUiKit.uiKitBridgeProvider = null
    }

    class RowHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    class RowRenderer : ViewRenderer<Row, RowHolder>(Row::class.java) {
        override fun createViewHolder(parent: ViewGroup) = RowHolder(TextView(parent.context))
        override fun bindView(item: Row, holder: RowHolder?) {
            super.bindView(item, holder)
            holder?.view?.text = item.text
        }
    }

    /**
     * JUnit creates a new test instance for each test, so these fields are rebuilt and every test
     * starts with an empty list and RowRenderer as the only renderer.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = UniversalAdapter(listOf(RowRenderer()))
    private val list = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        adapter = this@UniversalAdapterTest.adapter
        activity.setContentView(this)
    }

    private fun shownTexts(): List<String> {
        // Idles two seconds of simulated time so posted updates and animations finish. 1 shl 30 is
        // MeasureSpec.EXACTLY, which forces a 1080×1920 size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        list.measure(1080 or (1 shl 30), 1920 or (1 shl 30))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun `rows show their items through the renderer and follow adds, updates and removals`() {
        adapter.setItems(listOf(Row(1, "a"), Row(2, "b")))
        assertEquals(listOf("a", "b"), shownTexts())

        // Trace: [a, b], then addItem at 1 gives [a, c, b], then updateItem 0 gives [A, c, b],
        // then removeItem 2 drops b, leaving [A, c].
        adapter.addItem(Row(3, "c"), 1)
        adapter.updateItem(0, Row(1, "A"))
        adapter.removeItem(2)

        assertEquals(listOf("A", "c"), shownTexts())
    }

    @Test
    fun `a diff callback turns a new list into the inserts and removals it needs`() {
        adapter.setItems(listOf(Row(1, "a"), Row(2, "b"), Row(3, "c")))
        shownTexts()
        val events = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { events += "all" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { events += "+$positionStart" }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { events += "-$positionStart" }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { events += "~$positionStart" }
        })
        // Items are matched by id, and their contents by data-class equality.
        adapter.setDiffCallback(object : UniversalDiffCallback<UniversalRvData>() {
            override fun areItemsTheSame(oldItem: UniversalRvData, newItem: UniversalRvData) = (oldItem as Row).id == (newItem as Row).id
            override fun areContentsTheSame(oldItem: UniversalRvData, newItem: UniversalRvData) = oldItem == newItem
        })

        // Against [1a, 2b, 3c], id 2 is removed, id 3 changes text and id 4 is inserted. The
        // observer should see a removal, an insert and a change, and never a whole-list onChanged.
        adapter.performDiffUtil(listOf(Row(1, "a"), Row(3, "C"), Row(4, "d")))

        assertEquals(listOf("a", "C", "d"), shownTexts())
        assertFalse("all" in events)
        assertEquals(setOf('-', '+', '~'), events.map { it.first() }.toSet())
    }

    @Test
    fun `a button's enabled-state payload disables the bound button`() {
        // The theme is set before the button row is created, so it inflates under Sushi.
        activity.setTheme(R.style.Theme_Sushi)
        val buttons = UniversalAdapter(listOf(ZButtonItemVR()))
        list.adapter = buttons
        buttons.setItems(listOf(ZButtonItemRendererData(ZButtonItemData(text = TextData("Go")))))
        shadowOf(Looper.getMainLooper()).idle()

        // A partial bind: the payload reaches ZButtonItemVR through notifyItemChanged, and the
        // following layout applies it to the existing row's ZButtonWithLoader.
        buttons.notifyItemChanged(0, ZButtonItemVR.ButtonEnabledStatePayload(isEnabled = false))
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(1080 or (1 shl 30), 1920 or (1 shl 30))
        list.layout(0, 0, 1080, 1920)

        assertFalse(list.getChildAt(0).findViewById<ZButtonWithLoader>(R.id.zButton).button!!.isEnabled)
    }

    @Test
    fun `an item with no renderer gets an empty row, and a renderer is registered once a type`() {
        // Other has no renderer, yet a row is still expected for it, so childCount is 2 while Row
        // still renders "a".
        adapter.setItems(listOf(Row(1, "a"), Other(2)))
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(1080 or (1 shl 30), 1920 or (1 shl 30))
        list.layout(0, 0, 1080, 1920)

        assertEquals(2, list.childCount)
        assertEquals("a", (list.getChildAt(0) as TextView).text.toString())
        // A second renderer for the already registered Row class must be rejected with a
        // RuntimeException.
        assertThrows(RuntimeException::class.java) { adapter.registerRenderer(RowRenderer()) }
    }

    @Test
    fun `the squeeze animator grows an added row to full height and then reports the list settled`() {
        // The squeeze animator is installed before the add, so the new row animates. The
        // two-second idle in shownTexts lets it end, after which the callback has run, the
        // animator is idle and row b's scaleY is back to 1.
        list.itemAnimator = SqueezeItemAnimator()
        adapter.setItems(listOf(Row(1, "a")))
        shownTexts()
        var settled = false

        adapter.addItem(Row(2, "b"))
        // The callback is registered while the add is still pending, so it should fire only after
        // every running animation ends.
        list.executeAfterAllRvAnimationsAreFinished { settled = true }

        assertEquals(listOf("a", "b"), shownTexts())
        assertTrue(settled)
        assertFalse(list.itemAnimator!!.isRunning)
        assertEquals(1f, list.getChildAt(1).scaleY)
    }

    @Test
    fun `a tracked row reports its impression once however often it reattaches, and its clicks`() {
        // Routes the tracker calls to this test's bridge. forgetBridge clears it afterwards.
        SnippetCoreUiKit.uiKitBridgeProvider = bridge
        val tracked = UniversalAdapter(listOf(TrackedRenderer()))
        list.adapter = tracked
        tracked.setItems(listOf(TrackedRow("a")))
        shownTexts()

        // Detaching and reattaching the adapter rebinds the same row, but the impression is
        // expected only once, so events holds a single "seen a".
        list.adapter = null
        list.adapter = tracked
        shownTexts()
        val row = list.getChildAt(0).apply { setOnClickListener { events += "opened" } }
        // A bare ACTION_UP should report the click to the tracker before the view's own
        // OnClickListener runs, giving "click a" then "opened".
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))

        assertEquals(listOf("seen a", "click a", "opened"), events)
    }
}
