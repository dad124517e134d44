/*
 * Checks three list layout helpers: SpanLayoutConfigGridLayoutManager's span sizes,
 * ZStaggeredGridLayoutManager's placement and scrolling, and SpacingConfigDecoration's item
 * offsets. The staggered-grid tests build a RecyclerView of fixed-height plain Views on a real
 * activity, lay it out with exact sizes, and compare child frames, visible positions and scroll
 * offsets.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.utils.rv.customStaggered.ZStaggeredGridLayoutManager
import com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutRulesTest {

    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    class Cell(override var spanLayoutConfig: SpanLayoutConfig?) : SpanLayoutConfigProvider

    @Test
    fun `an item takes the span share of its section count, the whole row without one`() {
        val items = listOf(Cell(SpanLayoutConfig(3)), Cell(SpanLayoutConfig(5)), Cell(null), "plain")
        val grid = SpanLayoutConfigGridLayoutManager(context, dataProvider = object : SpanLayoutConfigGridLayoutManager.DataProvider {
            override fun getItemAtPosition(position: Int): Any? = items[position]
        })

        // In a 12-span grid, section count 3 gives 12 / 3 = 4 spans and 5 gives 2 (12 / 5 rounded
        // down). A null config and an item that is not a provider both take the whole row of 12.
        assertEquals(listOf(4, 2, 12, 12), items.indices.map { grid.getItemSpanSize(it) })
    }

    @Test
    fun `the mixed-width grid packs staggered items under the shortest columns and full rows below all`() {
        val heights = listOf(300, 100, 100, 50)
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val manager = ZStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        // Items 0 to 2 are staggered and take one column each, and item 3 spans the full width.
        manager.fullSpanLookup = manager.FullSpanLookup(object : ZStaggeredGridLayoutManager.LookupFunction {
            override fun isStaggeredView(position: Int) = position < 3
            override fun isFullSpanView(position: Int) = position == 3
            override fun getSectionCountForUnStaggeredView(position: Int) = 1
            override fun getSpanCountForStaggeredView(position: Int) = 1
            override fun isFirstNonStaggeredViewInCollection(position: Int) = true
            override fun getNextSpanIndexForNonStaggeredView(position: Int) = 0
        })
        val list = RecyclerView(activity).apply {
            layoutManager = manager
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = heights.size
                override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(parent.context)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    holder.itemView.layoutParams = RecyclerView.LayoutParams(-1, heights[position])
                }
            }
        }
        activity.setContentView(list)
        list.measure(1000 or (1 shl 30), 2000 or (1 shl 30))
        list.layout(0, 0, 1000, 2000)

        val frames = (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { list.getChildAdapterPosition(it) }
            .map { Rect(it.left, it.top, it.right, it.bottom) }
        // Trace in a 1000-wide, two-column grid. Item 0 (300 tall) goes to column 0 at x 0..500,
        // and item 1 (100) goes to column 1. Item 2 goes under the then-shorter column 1 at y
        // 100..200. The full-span item 3 starts below the taller column at y 300 and spans
        // 0..1000.
        assertEquals(listOf(Rect(0, 0, 500, 300), Rect(500, 0, 1000, 100), Rect(500, 100, 1000, 200), Rect(0, 300, 1000, 350)), frames)
        // In span 0 the first visible item should be 0 and the last should be the full-span item
        // 3.
        assertEquals(listOf(0, 3), manager.findFirstVisibleItemPositions(null).toList().let { listOf(it[0], manager.findLastVisibleItemPositions(null)[0]) })
    }

    @Test
    fun `the mixed-width grid scrolls down through items it places as it goes and recycles those above`() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val manager = ZStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        val list = RecyclerView(activity).apply {
            layoutManager = manager
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // No fullSpanLookup is set here, and the asserts expect each item to take a whole
                // row, giving 30 rows of 300 px.
                override fun getItemCount() = 30
                override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(parent.context)) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    holder.itemView.layoutParams = RecyclerView.LayoutParams(-1, 300)
                }
            }
        }
        activity.setContentView(list)
        list.measure(1000 or (1 shl 30), 900 or (1 shl 30))
        list.layout(0, 0, 1000, 900)

        list.scrollBy(0, 1500)

        assertEquals(1500, list.computeVerticalScrollOffset())
        // Scrolling 1500 px past rows of 300 puts row 1500 / 300 = 5 at the top. A 900 px window
        // holds 900 / 300 = 3 rows, so rows above are recycled rather than kept.
        assertEquals(5, manager.findFirstVisibleItemPositions(null)[0])
        assertEquals(3, list.childCount)
        list.scrollBy(0, 100_000)
        // An overscroll is clamped at total height minus viewport: 30 × 300 − 900 = 8100.
        assertEquals(30 * 300 - 900, list.computeVerticalScrollOffset())
    }

    @Test
    fun `the spacing decoration offsets each side it is given and leaves unset sides at zero`() {
        val decoration = SpacingConfigDecoration(object : SpacingConfigDecoration.SpacingConfigurationProvider {
            override fun getSpacingConfiguration(position: Int, view: View, parent: RecyclerView) = object : SpacingConfiguration {
                override val topSpacing = 8
                override val rightSpacing = 4
            }
        })
        val parent = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        val outRect = Rect()

        // Only top and right are given, so the rect (left, top, right, bottom) should come out (0,
        // 8, 4, 0), with the unset sides at zero.
        decoration.getItemOffsets(outRect, View(context).apply { layoutParams = RecyclerView.LayoutParams(10, 10) }, parent, RecyclerView.State())

        assertEquals(Rect(0, 8, 4, 0), outRect)
    }
}
