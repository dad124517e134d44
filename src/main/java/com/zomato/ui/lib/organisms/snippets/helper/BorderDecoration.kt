/*
 * Strokes a border over each attached RecyclerView child after the children are drawn, taking
 * every style choice per adapter position from a BorderLookup. For each child it skips items whose
 * toggle explicitly says no and items without a positive width. Otherwise it takes the decorated
 * bounds, pulls them in by optional margins, sets a horizontal gradient shader, and traces either
 * the flagged sides with rounded corners or a full rounded rectangle. The paint, rect, corner
 * array and path are shared fields, overwritten or reset for every child. BorderMarginConfigHolder
 * lets a type forward its margins to a swappable BorderMarginLookup.
 */
package com.zomato.ui.lib.organisms.snippets.helper

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader

import androidx.recyclerview.widget.RecyclerView

import com.zomato.ui.atomiclib.data.image.Border
import com.zomato.ui.atomiclib.utils.rv.interfaces.DecorationToggleInterface

class BorderDecoration(private val borderLookup: BorderLookup) : RecyclerView.ItemDecoration() {

    /**
     * Stroke-only paint whose width, path effect and shader are reassigned for every bordered
     * child, so no item's settings leak into the next.
     */
    val paint = Paint().apply { style = Paint.Style.STROKE }
    /**
     * Scratch rect refilled for each child and then shrunk by margins in place.
     */
    private val bounds = Rect()
    /**
     * Eight values for addRoundRect, an x and y radius per corner; all are refilled with the
     * item's radius before each full-rectangle draw.
     */
    val corners = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    val path = Path()

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Walks attached children by layout index from 0 until childCount; a count of zero draws
        // nothing.
        parent.childCount.let { index ->
            if (index >= 0) {
                0.until(index).forEach {
                    parent.getChildAt(it).also { childView ->
                        val itemPosition = parent.getChildAdapterPosition(childView)
                        // Skips only when a toggle exists and its flag is false; a null toggle or
                        // null flag still draws. This is the only toggle consulted here.
                        if (borderLookup.shouldUseBorderDecoration(itemPosition)
                            ?.shouldUseBorderDecoration
                                ?.not() == true
                        ) {
                            // Moves on to the next child rather than leaving the method.
                            return@forEach
                        }

                        // A null, zero or negative width means no border; 2f strokes 2 pixels, 0f
                        // draws nothing.
                        val borderWidth =
                            borderLookup.getBorderWidth(itemPosition)?.takeIf { it > 0 }

                        if (borderWidth != null) {
                            // A null child ends the whole pass here, skipping the remaining
                            // children and the super call.
                            if (childView == null) return
                            childView.let {
                                // Bounds include insets from item decorations and the child's
                                // layout margins, so the border surrounds those offsets as well as
                                // the view.
                                parent.getDecoratedBoundsWithMargins(it, bounds)

                                // No radius means square corners throughout.
                                val radius = borderLookup.getBorderRadius(itemPosition) ?: 0f
                                paint.strokeWidth = borderWidth
                                paint.pathEffect = borderLookup.getBorderPathEffect(itemPosition)

                                // Margins pull each edge inward: top and left are added, right and
                                // bottom subtracted. With bounds 0..100 horizontally and left and
                                // right margins of 8, the border spans 8..92.
                                borderLookup.getBorderMarginLookup()?.getTopMargin(itemPosition)
                                    ?.let {
                                        bounds.top += it
                                    }

                                borderLookup.getBorderMarginLookup()?.getLeftMargin(itemPosition)
                                    ?.let {
                                        bounds.left += it
                                    }

                                borderLookup.getBorderMarginLookup()?.getRightMargin(itemPosition)
                                    ?.let {
                                        bounds.right -= it
                                    }

                                borderLookup.getBorderMarginLookup()?.getBottomMargin(itemPosition)
                                    ?.let {
                                        bounds.bottom -= it
                                    }

                                // The gradient runs from the left edge to the right edge along the
                                // top, so colors change across the width only and CLAMP holds the
                                // end colors. With null positions the colors are spaced evenly,
                                // and LinearGradient needs at least two of them.
                                borderLookup.getBorderColors(itemPosition)?.let { colors ->
                                    paint.shader = LinearGradient(
                                        bounds.left.toFloat(),
                                        bounds.top.toFloat(),
                                        bounds.right.toFloat(),
                                        bounds.top.toFloat(),
                                        colors.toIntArray(),
                                        null,
                                        Shader.TileMode.CLAMP
                                    )
                                } ?: kotlin.run {
                                    // Without a list, the single color is doubled so the same
                                    // gradient setup yields a solid stroke.
                                    val color = borderLookup.getBorderColor(itemPosition)
                                    paint.shader = LinearGradient(
                                        bounds.left.toFloat(),
                                        bounds.top.toFloat(),
                                        bounds.right.toFloat(),
                                        bounds.top.toFloat(),
                                        intArrayOf(color, color),
                                        null,
                                        Shader.TileMode.CLAMP
                                    )
                                }

                                path.apply {
                                    // Clears the previous child's outline before anything is
                                    // added.
                                    reset()

                                    // With a config, only sides flagged true are traced, in the
                                    // order top, right, bottom, left. A corner is rounded only
                                    // when both sides meeting there are on and radius > 0;
                                    // otherwise moveTo starts a new segment there.
                                    borderLookup.getBorderConfig(itemPosition)?.let { config ->
                                        if (config.top == true) {
                                            // The top-left arc sits in a square of side radius*2
                                            // at the corner and sweeps from 180 to 270 degrees,
                                            // ending at (left+radius, top); with radius 8 that
                                            // square is 16 by 16.
                                            if (config.left == true && radius > 0) {
                                                path.moveTo(
                                                    bounds.left.toFloat(),
                                                    bounds.top + radius * 2f
                                                )
                                                path.arcTo(
                                                    bounds.left.toFloat(),
                                                    bounds.top.toFloat(),
                                                    bounds.left + radius * 2f,
                                                    bounds.top + radius * 2f,
                                                    180F,
                                                    90F,
                                                    false
                                                )
                                            } else {
                                                // Unrounded start of the top edge at the left
                                                // corner.
                                                path.moveTo(
                                                    bounds.left + if (config.left == true) radius else 0f,
                                                    bounds.top.toFloat()
                                                )
                                            }

                                            // Stops radius short of the right end when right is
                                            // on, where the top-right arc takes over.
                                            path.lineTo(
                                                bounds.right - if (config.right == true) radius else 0f,
                                                bounds.top.toFloat()
                                            )
                                        }
                                        if (config.right == true) {
                                            if (config.top == true && radius > 0) {
                                                // The top-right arc sweeps 270 to 360 degrees from
                                                // the end of the top line, ending at (right,
                                                // top+radius).
                                                path.arcTo(
                                                    bounds.right.toFloat() - radius * 2f,
                                                    bounds.top.toFloat(),
                                                    bounds.right.toFloat(),
                                                    bounds.top + radius * 2f,
                                                    270F,
                                                    90F,
                                                    false
                                                )
                                            } else {
                                                // Starts a fresh segment on the right edge when the
                                                // top-right corner is not rounded.
                                                path.moveTo(
                                                    bounds.right.toFloat(),
                                                    bounds.top + if (config.top == true) radius else 0f
                                                )
                                            }

                                            // Runs down the right edge, stopping radius above the
                                            // bottom when bottom is on.
                                            path.lineTo(
                                                bounds.right.toFloat(),
                                                bounds.bottom - if (config.bottom == true) radius else 0f
                                            )
                                        }
                                        if (config.bottom == true) {
                                            if (config.right == true && radius > 0) {
                                                // The bottom-right arc sweeps 0 to 90 degrees,
                                                // ending at (right-radius, bottom).
                                                path.arcTo(
                                                    bounds.right.toFloat() - radius * 2f,
                                                    bounds.bottom.toFloat() - radius * 2f,
                                                    bounds.right.toFloat(),
                                                    bounds.bottom.toFloat(),
                                                    0F,
                                                    90F,
                                                    false
                                                )
                                            } else {
                                                // Starts a fresh bottom segment when the
                                                // bottom-right corner is not rounded.
                                                path.moveTo(
                                                    bounds.right - if (config.right == true) radius else 0f,
                                                    bounds.bottom.toFloat()
                                                )
                                            }

                                            // Runs leftwards, stopping radius short of the left
                                            // end when left is on.
                                            path.lineTo(
                                                bounds.left + if (config.left == true) radius else 0f,
                                                bounds.bottom.toFloat()
                                            )
                                        }
                                        if (config.left == true) {
                                            if (config.bottom == true && radius > 0) {
                                                // The bottom-left arc sweeps 90 to 180 degrees,
                                                // ending at (left, bottom-radius).
                                                path.arcTo(
                                                    bounds.left.toFloat(),
                                                    bounds.bottom.toFloat() - radius * 2f,
                                                    bounds.left.toFloat() + radius * 2f,
                                                    bounds.bottom.toFloat(),
                                                    90F,
                                                    90F,
                                                    false
                                                )
                                            } else {
                                                // Starts a fresh left segment when the bottom-left
                                                // corner is not rounded.
                                                path.moveTo(
                                                    bounds.left.toFloat(),
                                                    bounds.bottom - if (config.bottom == true) radius else 0f
                                                )
                                            }

                                            // Climbs the left edge, stopping radius below the top
                                            // when top is on, where the top-left arc began.
                                            path.lineTo(
                                                bounds.left.toFloat(),
                                                bounds.top + if (config.top == true) radius else 0f
                                            )
                                        }
                                    } ?: kotlin.run {
                                        // Without a config, all four sides form one closed
                                        // clockwise rounded rectangle with radius used for both x
                                        // and y of every corner; radius 0 gives square corners.
                                        for (i in 0..3) {
                                            corners[i] = radius
                                            corners[i + 4] = radius
                                        }

                                        val rect = RectF(bounds)
                                        path.addRoundRect(rect, corners, Path.Direction.CW)
                                    }

                                    // Strokes the outline built above; a config with every side
                                    // off leaves the path empty and nothing appears.
                                    c.drawPath(this, paint)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Lets the base decoration draw after the borders.
        super.onDrawOver(c, parent, state)
    }

    /**
     * Per-position source of border styling. Every member except getBorderColor has a null
     * default. When this class reads a null, it gives no border for width, square corners for
     * radius, a full rectangle for config, a plain stroke for the path effect, a single color for
     * colors, and no margin pull-in.
     */
    interface BorderLookup {
        fun getBorderRadius(position: Int): Float? = null
        fun getBorderConfig(position: Int): Border.Config? = null
        fun getBorderPathEffect(position: Int): PathEffect? = null
        /**
         * Required color used whenever getBorderColors returns null, as a packed ARGB int.
         */
        fun getBorderColor(position: Int): Int
        fun getBorderColors(position: Int): List<Int>? = null
        /**
         * Queried once per side for each bordered child.
         */
        fun getBorderMarginLookup(): BorderMarginLookup? = null
        fun getBorderWidth(position: Int): Float? = null
        fun shouldUseDecoration(position: Int): DecorationToggleInterface? = null
        fun shouldUseBorderDecoration(position: Int): DecorationToggleInterface? = null
    }

    /**
     * Each margin delegates to borderMarginConfiguration. While it is null, every side returns
     * 0.
     */
    interface BorderMarginConfigHolder : BorderMarginLookup {
        /**
         * Delegate whose values take effect the next time the decoration draws.
         */
        var borderMarginConfiguration: BorderMarginLookup?

        override fun getTopMargin(position: Int) =
            this.borderMarginConfiguration?.getTopMargin(position) ?: 0
        override fun getLeftMargin(position: Int) =
            this.borderMarginConfiguration?.getLeftMargin(position) ?: 0
        override fun getRightMargin(position: Int) =
            this.borderMarginConfiguration?.getRightMargin(position) ?: 0
        override fun getBottomMargin(position: Int) =
            this.borderMarginConfiguration?.getBottomMargin(position) ?: 0
    }

    /**
     * Pixel insets per side and position; positive values pull the border in from the decorated
     * bounds.
     */
    interface BorderMarginLookup {
        fun getTopMargin(position: Int): Int
        fun getLeftMargin(position: Int): Int
        fun getRightMargin(position: Int): Int
        fun getBottomMargin(position: Int): Int
    }
}
