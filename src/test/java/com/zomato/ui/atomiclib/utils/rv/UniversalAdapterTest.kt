package com.zomato.ui.atomiclib.utils.rv

import android.app.Activity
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

    data class Row(val id: Int, val text: String) : UniversalRvData
    data class Other(val id: Int) : UniversalRvData

    class RowHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    class RowRenderer : ViewRenderer<Row, RowHolder>(Row::class.java) {
        override fun createViewHolder(parent: ViewGroup) = RowHolder(TextView(parent.context))
        override fun bindView(item: Row, holder: RowHolder?) {
            super.bindView(item, holder)
            holder?.view?.text = item.text
        }
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter = UniversalAdapter(listOf(RowRenderer()))
    private val list = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        adapter = this@UniversalAdapterTest.adapter
        activity.setContentView(this)
    }

    private fun shownTexts(): List<String> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        list.measure(1080 or (1 shl 30), 1920 or (1 shl 30))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun `rows show their items through the renderer and follow adds, updates and removals`() {
        adapter.setItems(listOf(Row(1, "a"), Row(2, "b")))
        assertEquals(listOf("a", "b"), shownTexts())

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
        adapter.setDiffCallback(object : UniversalDiffCallback<UniversalRvData>() {
            override fun areItemsTheSame(oldItem: UniversalRvData, newItem: UniversalRvData) = (oldItem as Row).id == (newItem as Row).id
            override fun areContentsTheSame(oldItem: UniversalRvData, newItem: UniversalRvData) = oldItem == newItem
        })

        adapter.performDiffUtil(listOf(Row(1, "a"), Row(3, "C"), Row(4, "d")))

        assertEquals(listOf("a", "C", "d"), shownTexts())
        assertFalse("all" in events)
        assertEquals(setOf('-', '+', '~'), events.map { it.first() }.toSet())
    }

    @Test
    fun `an item with no renderer gets an empty row, and a renderer is registered once a type`() {
        adapter.setItems(listOf(Row(1, "a"), Other(2)))
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(1080 or (1 shl 30), 1920 or (1 shl 30))
        list.layout(0, 0, 1080, 1920)

        assertEquals(2, list.childCount)
        assertEquals("a", (list.getChildAt(0) as TextView).text.toString())
        assertThrows(RuntimeException::class.java) { adapter.registerRenderer(RowRenderer()) }
    }

    @Test
    fun `the squeeze animator grows an added row to full height and then reports the list settled`() {
        list.itemAnimator = SqueezeItemAnimator()
        adapter.setItems(listOf(Row(1, "a")))
        shownTexts()
        var settled = false

        adapter.addItem(Row(2, "b"))
        list.executeAfterAllRvAnimationsAreFinished { settled = true }

        assertEquals(listOf("a", "b"), shownTexts())
        assertTrue(settled)
        assertFalse(list.itemAnimator!!.isRunning)
        assertEquals(1f, list.getChildAt(1).scaleY)
    }
}
