/*
 * Draws a connector line in the left gutter of each list item whose adapter item is a
 * LineArcPaintConfigurationProvider with a non-null lineColor. getItemOffsets reserves left, right
 * and top space for those items only. onDraw then walks the visible children, reconfigures one
 * shared Paint from each item's colour and stroke width, and calls drawPath. drawPath needs that
 * paint to have been set first, and draws a quarter arc plus a vertical line centred in the left
 * offset.
 */
package com.zomato.ui.atomiclib.utils.rv.helper

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import com.zomato.ui.init.SnippetCoreUiKit
import com.zomato.ui.snippet.core.R

class LineArcItemDecoration(
    var leftOffset: Int = SnippetCoreUiKit.getDimensionPixelSize(R.dimen.dimen_0),
    var rightOffset: Int = SnippetCoreUiKit.getDimensionPixelSize(R.dimen.dimen_0),
    var topOffset: Int = SnippetCoreUiKit.getDimensionPixelSize(R.dimen.dimen_0)
) : RecyclerView.ItemDecoration() {

    var mPaint: Paint? = null
    /**
     * Read once at construction, so a later change to leftOffset moves the line's centre but not
     * the arc's size.
     */
    val radius: Float = leftOffset.toFloat()
    /**
     * Holds the arc bounds for drawArc; it is overwritten on every drawPath call.
     */
    private val oval = RectF()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildAdapterPosition(view)
        val itemsAdapter = (parent.adapter as? UniversalAdapter ?: return)
        // Items that are not providers, or have a null lineColor, get no offsets, so gutter space
        // is only reserved where a line will be drawn.
        val item = (itemsAdapter.getItem(position) as? LineArcPaintConfigurationProvider)
            ?.takeIf { it.lineColor != null } ?: return

        outRect.left = leftOffset
        outRect.right = rightOffset
        outRect.top = topOffset
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        val count = parent.childCount
        for (i in 0 until count) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            // If the adapter is not a UniversalAdapter, the whole draw pass stops rather than
            // skipping one child.
            val itemsAdapter = (parent.adapter as? UniversalAdapter ?: return)
            val item = (itemsAdapter.getItem(position) as? LineArcPaintConfigurationProvider)
                ?.takeIf { it.lineColor != null } ?: continue

            // The Paint is created on the first drawn item and then mutated for each later item,
            // so one object serves every child in the pass.
            when (val currentPaint = mPaint) {
                null -> {
                    mPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
                        it.color = item.lineColor
                            ?: ResourceThemeResolver.getColor(view.context, R.color.sushi_grey_300)
                        // Falls back to a 4px stroke when the item gives no width.
                        it.strokeWidth = item.lineStrokeWidth ?: 4F
                        it.style = Paint.Style.STROKE
                    }
                }
                else -> {
                    currentPaint.color = item.lineColor
                        ?: ResourceThemeResolver.getColor(view.context, R.color.sushi_grey_300)
                    currentPaint.strokeWidth = item.lineStrokeWidth ?: 4F
                }
            }

            drawPath(c, view, item.shouldDrawFullHeightLine ?: false)
        }
    }

    private fun drawPath(
        canvas: Canvas,
        view: View,
        shouldDrawFullHeightLine: Boolean
    ) {
        val paint = mPaint ?: return
        val centerX = leftOffset / 2F
        // Example: with a height of 100 and a topOffset of 10, top is view.y - 10 and arcBottom is
        // top + 60, which is view.y + 50, the view's vertical centre.
        val localOffset = view.height / 2 + topOffset
        val top = view.y - topOffset
        val arcBottom = top + localOffset

        oval.set(RectF(centerX, arcBottom - radius, centerX + radius, arcBottom))
        // Android angles run clockwise from 3 o'clock, so sweeping from 90 to 180 degrees draws
        // the bottom-left quarter of the oval, ending at its left point (centerX, arcBottom -
        // radius / 2).
        canvas.drawArc(oval, 90F, 90F, false, paint)

        val lineBottom = when {
            // top + view.height + topOffset equals view.y + view.height, so the line covers the
            // reserved top gap and the whole item.
            shouldDrawFullHeightLine -> top + view.height + topOffset
            else -> arcBottom - radius / 2F
        }
        canvas.drawLine(centerX, top, centerX, lineBottom, paint)
    }
}
