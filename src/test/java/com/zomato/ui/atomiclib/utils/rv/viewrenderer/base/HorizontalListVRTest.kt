/*
 * Tests HorizontalListVR, which turns a HorizontalRvData into an outer-list row holding its own
 * horizontal list, drawn by the inner renderers it is given. Both tests first set the Sushi theme
 * and AtomicUiKit.context on a created activity. The first lays out an outer list and then its
 * inner rail. The second binds two holders directly to check how snap helpers are handled.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.base

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.rv.UniversalAdapterTest
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.atomiclib.utils.rv.data.HorizontalRvData
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import com.zomato.ui.atomiclib.utils.video.toro.widget.Container
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HorizontalListVRTest {

    @Test
    fun `a horizontal list data shows its items side by side in one row of the outer list`() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        activity.setTheme(R.style.Theme_Sushi)
        AtomicUiKit.context = activity
        val inner = mutableListOf<ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>>()
        // RowRenderer is typed for Row, so it is cast to the generic renderer type that
        // HorizontalListVR takes. It reuses UniversalAdapterTest's Row and renderer.
        @Suppress("UNCHECKED_CAST")
        inner += UniversalAdapterTest.RowRenderer() as ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>
        val outer = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = UniversalAdapter(listOf(HorizontalListVR(inner))).apply {
                setItems(listOf(HorizontalRvData(horizontalListItems = listOf(UniversalAdapterTest.Row(1, "a"), UniversalAdapterTest.Row(2, "b")))))
            }
        }
        activity.setContentView(outer)
        activity.window.decorView.apply {
            measure(1080 or (1 shl 30), 1920 or (1 shl 30))
            layout(0, 0, 1080, 1920)
        }
        // The looper is idled after the decor view's layout, so work posted during that pass runs
        // before the rail is read.
        shadowOf(Looper.getMainLooper()).idle()

        val rail = outer.getChildAt(0).findViewById<Container>(R.id.recyclerView)
        // The rail is measured on its own at exactly 1080 wide and at most 600 tall (1 shl 31 is
        // MeasureSpec.AT_MOST), so that its children are laid out and can be read.
        rail.measure(1080 or (1 shl 30), 600 or (1 shl 31))
        rail.layout(0, 0, 1080, 600)
        assertEquals(RecyclerView.HORIZONTAL, (rail.layoutManager as LinearLayoutManager).orientation)
        assertEquals(listOf("a", "b"), (0 until rail.childCount).map { (rail.getChildAt(it) as TextView).text.toString() })
        // Side by side: the second item starts at or after the first one's right edge.
        assertEquals(true, rail.getChildAt(1).left >= rail.getChildAt(0).right)
    }

    @Test
    fun `a row's snap helper is attached to its list and stays when another row binds without one`() {
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        activity.setTheme(R.style.Theme_Sushi)
        AtomicUiKit.context = activity
        val renderer = HorizontalListVR(mutableListOf<ViewRenderer<UniversalRvData, RecyclerView.ViewHolder>>())
        val snapping = renderer.createViewHolder(FrameLayout(activity))
        val plain = renderer.createViewHolder(FrameLayout(activity))
        val helper = LinearSnapHelper()

        // Attaching a LinearSnapHelper makes it the list's onFlingListener. The second bind, with
        // no helper, goes to a separate holder and must leave the first list's helper in place.
        renderer.bindView(HorizontalRvData(snapHelperObject = helper), snapping)
        renderer.bindView(HorizontalRvData(), plain)

        assertSame(helper, snapping.itemView.findViewById<RecyclerView>(R.id.recyclerView).onFlingListener)
    }
}
