/*
 * Drives BackgroundColorDecoration.onDraw with a recording Canvas over a list of three 100-pixel
 * rows, and checks which shapes are drawn, where, and in which colour. The canvas turns each rect
 * and path into "top..bottom colour" and each red line into its middle y. The list is measured and
 * laid out by hand, so its rows sit at 0..100, 100..200 and 200..300 without being attached to a
 * window. Each test uses its own lookup to choose, row by row, a plain colour, rounded corners, a
 * margin, a gradient, a highlight or switching the decoration off.
 */
package com.zomato.ui.lib.organisms.snippets.helper

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.utils.rv.interfaces.DecorationToggleInterface
import com.zomato.ui.lib.data.GradientBackgroundProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BackgroundColorDecorationTest {

    private val drawn = mutableListOf<String>()
    private val canvas = object : Canvas() {
        // Records a rect by its top and bottom edges and the paint colour in lowercase hex without
        // leading zeros, such as "ff00ff00".
        override fun drawRect(rect: Rect, paint: Paint) { drawn += "rect ${rect.top}..${rect.bottom} ${Integer.toHexString(paint.color)}" }
        override fun drawPath(path: Path, paint: Paint) {
            // Uses the path's computed bounds, as a path has no edges of its own to read.
            val bounds = RectF().also { path.computeBounds(it, true) }
            drawn += "path ${bounds.top.toInt()}..${bounds.bottom.toInt()} ${Integer.toHexString(paint.color)}"
        }
        override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
            // Only red lines are recorded, and each is reduced to the midpoint of its two y
            // values; lines in any other colour leave no record.
            if (paint.color == Color.RED) drawn += "bar around ${((startY + stopY) / 2).toInt()}"
        }
    }

    /**
     * Three fixed 100 by 100 rows; after an exact measure of 100 by 300 and this layout, all three
     * rows are on screen for onDraw to visit.
     */
    private fun threeRowList(activity: Activity) = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 3
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(activity).apply { layoutParams = ViewGroup.LayoutParams(100, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        }
        measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        layout(0, 0, 100, 300)
    }

    @Test
    fun `each row gets its colour inside its margins, rounded rows a path, and switched-off rows nothing`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = threeRowList(activity)
        // A toggle whose shouldUseDecoration is false, used to switch one row's decoration off.
        val off = object : DecorationToggleInterface {
            override var shouldUseDecoration: Boolean? = false
            override var shouldUseBorderDecoration: Boolean? = null
        }
        val lookup = object : BackgroundColorDecoration.BackgroundColorLookup {
            // The position is added to the colour so each row's colour is distinct, such as
            // 0xFF00FF00 + 2 = 0xFF00FF02 for row 2.
            override fun getBackgroundColor(position: Int) = 0xFF00FF00.toInt() + position
            override fun getTopCornerRadius(position: Int) = 12f.takeIf { position == 2 }
            override fun shouldUseDecoration(position: Int) = off.takeIf { position == 1 }
            override val backgroundMarginLookup = object : BackgroundColorDecoration.BackgroundLookupMargin {
                // Every row gets a top margin of 10.
                override fun getTopMargin(position: Int) = 10
            }
        }

        BackgroundColorDecoration(lookup, context = activity).onDraw(canvas, list, RecyclerView.State())

        // Row 0 is a rect from 100's row top 0 plus margin 10, so 10..100; row 1 is switched off;
        // row 2 has a 12-pixel top radius, so it is drawn as a path at 200 + 10..300.
        assertEquals(listOf("rect 10..100 ff00ff00", "path 210..300 ff00ff02"), drawn)
    }

    @Test
    fun `a gradient with one readable colour draws nothing, and a highlight-only row gets its bar on itself`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val gradient = object : GradientBackgroundProvider {
            override var gradientColorData: GradientColorData? =
                GradientColorData(colors = listOf(ColorData(hex = "#000000"), ColorData(hex = "not a colour")))
        }
        val lookup = object : BackgroundColorDecoration.BackgroundColorLookup {
            override fun getBackgroundColor(position: Int) = 0xFF00FF00.toInt().takeIf { position == 0 }
            override fun getGradientBackground(position: Int) = gradient.takeIf { position == 1 }
            override fun getSnippetHighlightColor(position: Int) = Color.RED.takeIf { position == 2 }
        }

        BackgroundColorDecoration(lookup, context = activity).onDraw(canvas, threeRowList(activity), RecyclerView.State())

        // Row 0 has no margin, so its rect spans 0..100; row 1's gradient draws nothing; row 2 has
        // only a red highlight, and its bar sits around y 250, the middle of its own 200..300
        // band.
        assertEquals(listOf("rect 0..100 ff00ff00", "bar around 250"), drawn)
    }
}
