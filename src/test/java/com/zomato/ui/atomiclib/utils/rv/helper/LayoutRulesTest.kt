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

        assertEquals(listOf(4, 2, 12, 12), items.indices.map { grid.getItemSpanSize(it) })
    }

    @Test
    fun `the mixed-width grid gives full rows, staggered shares and section shares`() {
        val manager = ZStaggeredGridLayoutManager(12, RecyclerView.VERTICAL)
        manager.fullSpanLookup = manager.FullSpanLookup(object : ZStaggeredGridLayoutManager.LookupFunction {
            override fun isStaggeredView(position: Int) = position == 1
            override fun isFullSpanView(position: Int) = position == 0
            override fun getSectionCountForUnStaggeredView(position: Int) = 3
            override fun getSpanCountForStaggeredView(position: Int) = 6
            override fun isFirstNonStaggeredViewInCollection(position: Int) = false
            override fun getNextSpanIndexForNonStaggeredView(position: Int) = 0
        })

        assertEquals(listOf(12, 6, 4), (0..2).map { manager.spanSizeLookup.getSpanSize(it) })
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

        decoration.getItemOffsets(outRect, View(context).apply { layoutParams = RecyclerView.LayoutParams(10, 10) }, parent, RecyclerView.State())

        assertEquals(Rect(0, 8, 4, 0), outRect)
    }
}
