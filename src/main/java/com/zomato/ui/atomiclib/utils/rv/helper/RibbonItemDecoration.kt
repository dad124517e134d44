/*
 * Draws ribbon drawables over the gaps between neighbouring list items, leaving the last item
 * bare. getItemOffsets opens a 12dp right gap after every item except the last. onDrawOver runs
 * after the children are drawn, so it paints over them. It places a ribbon body near the top and a
 * curved bottom piece near the bottom of each gap, both sized from the body drawable's intrinsic
 * size.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.dp2px
import com.zomato.ui.snippet.core.R

class RibbonItemDecoration(val ctx: Context) : RecyclerView.ItemDecoration() {
    private val dividerDrawable = ContextCompat.getDrawable(ctx, R.drawable.ribbon)

    private val dividerCurvedBottomDrawable = ContextCompat.getDrawable(ctx, R.drawable.ribbon_bottom)

    /**
     * If the ribbon drawable fails to load, both sizes are zero and the bounds computed in
     * onDrawOver have zero width.
     */
    private val dividerWidth = dividerDrawable?.intrinsicWidth ?: 0
    private val dividerHeight = dividerDrawable?.intrinsicHeight ?: 0

    override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val adapter = parent.adapter ?: return
        val position = parent.getChildAdapterPosition(view)

        if (position == RecyclerView.NO_POSITION) {
            return
        }

        // The last item gets no gap, matching onDrawOver, which draws no ribbon after it.
        rect.right = if (position == adapter.itemCount - 1) 0 else ctx.dp2px(12f).toInt()
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        val adapter = parent.adapter ?: return

        parent.children.forEach { view ->
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) {
                // Skips only this child; children after one without an adapter position still
                // get their ribbon this frame.
                return@forEach
            }
            // The last item has no gap after it, so no ribbon is drawn there.
            if (position == adapter.itemCount - 1) {
                return@forEach
            }
            // The ribbon starts 12dp inside the item's right edge and extends for its intrinsic
            // width from there.
            val dividerLeft: Int = view.right - parent.context.dp2px(12f).toInt()
            // The ribbon body starts 12dp below the list's top padding.
            val dividerTop: Int = parent.paddingTop + parent.context.dp2px(12f).toInt()
            val dividerRight = dividerLeft + dividerWidth
            // The parent's bottom padding shortens the ribbon; for example, an intrinsic height of
            // 40 with 8 of padding gives 32.
            val dividerBottom = dividerTop + dividerHeight - parent.paddingBottom

            dividerDrawable?.bounds = Rect(dividerLeft, dividerTop, dividerRight, dividerBottom)
            dividerDrawable?.draw(c)

            // The curved piece uses the same left, right and height as the body, but its top sits
            // 12dp above the item's bottom edge.
            val dividerCurvedBottomTop: Int = view.bottom - parent.context.dp2px(12f).toInt()
            val dividerCurvedBottomBottom = dividerCurvedBottomTop + dividerHeight - parent.paddingBottom

            dividerCurvedBottomDrawable?.bounds = Rect(
                    dividerLeft, dividerCurvedBottomTop, dividerRight, dividerCurvedBottomBottom)
            dividerCurvedBottomDrawable?.draw(c)
        }
    }
}
