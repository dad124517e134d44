/*
 * Tests the overflow page indicator's dot states and scrolling. The first test attaches an
 * OverflowPagerIndicatorV2 to a real ViewPager and reads the state array of the manager it
 * creates. The other two tests drive IndicatorManager and AnimatedDotDashIndicatorManager directly
 * through goToNext and goToPrevious. A listener records, in order, every scroll target the manager
 * asks for. Each test builds its own pager, manager and list, so no state carries between tests.
 */
package com.zomato.ui.atomiclib.data.overflowindicator

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.overflowindicator.IndicatorManager.IndicatorState.Companion.STATE_INVISIBLE
import com.zomato.ui.atomiclib.data.overflowindicator.IndicatorManager.IndicatorState.Companion.STATE_MICRO
import com.zomato.ui.atomiclib.data.overflowindicator.IndicatorManager.IndicatorState.Companion.STATE_MINI
import com.zomato.ui.atomiclib.data.overflowindicator.IndicatorManager.IndicatorState.Companion.STATE_NORMAL
import com.zomato.ui.atomiclib.data.overflowindicator.IndicatorManager.IndicatorState.Companion.STATE_SELECTED
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PagerIndicatorTest {

    /**
     * Views built from this context resolve their attributes against the library's Sushi theme
     * rather than the bare application context.
     */
    private val context: Context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Sushi)

    /**
     * Builds a minimal adapter with a fixed page count. instantiateItem returns the added View
     * itself as the page key, so isViewFromObject compares by identity and destroyItem removes
     * that same view.
     */
    private fun pagerOf(pages: Int) = ViewPager(context).apply {
        adapter = object : PagerAdapter() {
            override fun getCount() = pages
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any = View(context).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
    }

    @Test
    fun `the indicator follows the pager's page`() {
        val pager = pagerOf(10)
        val indicator = OverflowPagerIndicatorV2(context)
        indicator.attachTo(pager)

        // The page changes only after attachTo, so the assertions read how the indicator responds
        // to a page change.
        pager.currentItem = 2

        // The `!!` fails the test outright if attachTo left the manager null.
        val manager = indicator.indicatorManager!!
        assertEquals(2, manager.selectedIndex)
        // Only the first seven slots are compared. Dots two past the selection shrink to mini,
        // then micro, and the dot after that is invisible, so the window fades out toward its
        // right edge.
        assertEquals(listOf(STATE_NORMAL, STATE_NORMAL, STATE_SELECTED, STATE_NORMAL, STATE_MINI, STATE_MICRO, STATE_INVISIBLE),
            manager.indicatorStateArray.take(7))
    }

    @Test
    fun `past the shown count the window slides, shrinking its edges and scrolling one slot`() {
        val scrolls = mutableListOf<Int>()
        // The listener keeps only the target and ignores needAnimation, so `scrolls` lists the
        // targets in the order they were requested.
        val manager = IndicatorManager(10, 8, 4, mapOf(STATE_SELECTED to 8), object : IndicatorManager.TargetScrollListener {
            override fun scrollToTarget(target: Int, needAnimation: Boolean) { scrolls += target }
        }, 6)

        // Four steps move the selection from 0 to 4 without any scroll, as the empty list asserts.
        repeat(4) { manager.goToNext() }
        assertEquals(emptyList<Int>(), scrolls)
        // The fifth step, to index 5, is the first to slide the window, and it requests exactly
        // one scroll, to 12.
        manager.goToNext()

        assertEquals(5, manager.selectedIndex)
        // The comparison covers indices 2 to 7. Once the window has slid, its left edge also
        // shrinks to mini, while the right side keeps the micro-then-invisible tail after the
        // selection.
        assertEquals(listOf(STATE_MINI, STATE_NORMAL, STATE_NORMAL, STATE_SELECTED, STATE_MICRO, STATE_INVISIBLE),
            manager.indicatorStateArray.drop(2).take(6))
        assertEquals(listOf(12), scrolls)
        // Stepping back moves the selection from 5 to 4.
        manager.goToPrevious()
        assertEquals(STATE_SELECTED, manager.indicatorStateArray[4])
    }

    @Test
    fun `animated dots scroll back to the start after the last page and to the end before the first`() {
        val scrolls = mutableListOf<Int>()
        // This variant has 8 pages and passes 5 as its last argument, where the plain manager
        // above got 6.
        val manager = AnimatedDotDashIndicatorManager(8, 8, 4, mapOf(STATE_SELECTED to 8), object : IndicatorManager.TargetScrollListener {
            override fun scrollToTarget(target: Int, needAnimation: Boolean) { scrolls += target }
        }, 5)

        // Seven steps reach the last page, but only three of them scroll, each 12 past the one
        // before.
        repeat(7) { manager.goToNext() }
        assertEquals(listOf(12, 24, 36), scrolls)
        // Stepping past the last page wraps around, and the scroll goes back to 0.
        manager.goToNext()
        assertEquals(0, scrolls.last())
        // Stepping before the first page scrolls back to 36, the same end target the forward pass
        // reached.
        manager.goToPrevious()
        assertEquals(36, scrolls.last())
    }
}
