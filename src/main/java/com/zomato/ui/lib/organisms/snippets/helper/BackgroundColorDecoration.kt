/*
 * Paints per-item backgrounds and side highlight bars behind the children of a RecyclerView, using
 * a caller-supplied BackgroundColorLookup that answers per adapter position. onDraw walks every
 * attached child and measures its decorated bounds into one shared Rect. It then fills those
 * bounds with either a solid color or, when no color is given, a linear gradient of at least two
 * colors, as a plain rect or a rounded or squircle path. Last, it draws an optional vertical
 * highlight line on the left edge. The Paint, Rect and corner array are fields reused and
 * overwritten for each child, so each step resets the state it depends on before drawing.
 */
package com.zomato.ui.lib.organisms.snippets.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable.Orientation.BL_TR
import android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP
import android.graphics.drawable.GradientDrawable.Orientation.BR_TL
import android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT
import android.graphics.drawable.GradientDrawable.Orientation.RIGHT_LEFT
import android.graphics.drawable.GradientDrawable.Orientation.TL_BR
import android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM
import android.graphics.drawable.GradientDrawable.Orientation.TR_BL
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.squircle.Squircle
import com.zomato.ui.atomiclib.data.CornerRadiusData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getGradientOrientationFromData
import com.zomato.ui.atomiclib.utils.rv.interfaces.DecorationToggleInterface
import com.zomato.ui.lib.data.GradientBackgroundProvider
import com.zomato.ui.lib.data.GradientSnippetBgColorProvider
import com.zomato.ui.snippet.core.R

/**
 * Item decoration whose onDraw output sits beneath the item views; lookup drives every
 * per-position choice, and a null lookup leaves every query null so nothing is drawn. context only
 * supplies the dimension sizes below, so without it every highlight size is 0.
 */
class BackgroundColorDecoration
    constructor(
        private val lookup: BackgroundColorLookup?,
        val topPaddingForHighlight: Int =0,
        val recyclerViewBgColor : Int? = null,
        val context: Context? = null,
        val enableSquircles: Boolean = false
    ) : RecyclerView.ItemDecoration() {
        // Shared fill paint for both solid and gradient backgrounds; its shader, color, alpha and
        // shadow carry over between children unless reset.
        val paint = Paint().apply { isAntiAlias = true }
        // Reused output Rect for getDecoratedBoundsWithMargins, then shrunk by the optional
        // margins; it also positions the highlight drawn afterwards.
        val bounds = Rect()

        // Length of the highlight line; like the four sizes below, it is read once at construction
        // and falls back to 0f when context is null.
        val highlightLength = context?.resources?.getDimensionPixelOffset(R.dimen.dimen_17)?.toFloat() ?: 0f
        val highlightXBuffer = context?.resources?.getDimensionPixelOffset(R.dimen.size_3)?.toFloat() ?: 0f
        val highlightYBuffer = context?.resources?.getDimensionPixelOffset(R.dimen.sushi_spacing_nano)?.toFloat() ?: 0f
        val dimenMini = context?.resources?.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)?.toFloat() ?: 0f
        val dimen5 = context?.resources?.getDimensionPixelOffset(R.dimen.dimen_5)?.toFloat() ?: 0f

        // Foreground highlight stroke with rounded caps; with a 0f width, as when context is null,
        // Paint draws a hairline.
        val highlightPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = dimenMini
            strokeCap = Paint.Cap.ROUND
        }

        // Backing stroke drawn left of the highlight in the list background color, with square
        // caps.
        val highlightBgPaint = Paint().apply {
            isAntiAlias = true
            strokeWidth = dimen5
            strokeCap = Paint.Cap.SQUARE
        }

        companion object

        // Optional per-position insets for the background; a null return leaves that side as
        // measured. Top and left are added and right and bottom subtracted, so positive values
        // shrink the fill on every side.
        interface BackgroundLookupMargin {
            fun getTopMargin(position: Int): Int? = null

            fun getLeftMargin(position: Int): Int? = null

            fun getRightMargin(position: Int): Int? = null

            fun getBottomMargin(position: Int): Int? = null
        }

        // Per-position source of drawing data; only getBackgroundColor must be implemented, and a
        // non-null color there takes priority over any gradient.
        interface BackgroundColorLookup {
            fun getBackgroundColor(position: Int): Int?

            fun getBackgroundHeightProvider(position: Int): Float? = null

            /**
             * A non-null top or bottom radius switches drawing from drawRect to a rounded path;
             * whichever of the two is null becomes 0f.
             */
            fun getTopCornerRadius(position: Int): Float? = null

            fun getBottomCornerRadius(position: Int): Float? = null

            /**
             * Per-corner flags, read only for solid-color fills; a flag that is null or true keeps
             * the radius and only false zeroes it.
             */
            fun getCornerRadiusData(position: Int): CornerRadiusData? = null

            /**
             * Adds a drop shadow, honored only for solid-color fills.
             */
            fun shouldAddShadow(position: Int): Boolean? = null

            fun getGradientBackground(position: Int): GradientBackgroundProvider? = null

            fun getSnippetBgGradientColorProvider(position: Int): GradientSnippetBgColorProvider? = null

            /**
             * Returning an object whose shouldUseDecoration is false skips the child entirely,
             * highlight included; a null result or a null flag keeps drawing.
             */
            fun shouldUseDecoration(position: Int): DecorationToggleInterface? = null

            fun getSnippetHighlightColor(position: Int): Int? = null

            /**
             * "top" pins the highlight near the top of the item; any other value, including null,
             * centers it vertically.
             */
            fun getSnippetHighlightAlignment(position: Int): String? = null

            /**
             * Additional margins for background color decoration.
             */
            val backgroundMarginLookup: BackgroundLookupMargin?
                get() = null
        }

        // Radii in Path.addRoundRect order, an x,y pair each for top-left, top-right,
        // bottom-right, bottom-left; overwritten for every rounded child.
        val corners = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

        // Resolved once at construction and used for every solid-color shadow.
        private val shadowColor = ResourceThemeResolver.getColor(context, R.color.color_black_alpha_ten)

        override fun onDraw(
            canvas: Canvas,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            super.onDraw(canvas, parent, state)

            // Only attached children are visited, so the cost of a pass grows with visible items,
            // not adapter size.
            val count = parent.childCount
            for (i in 0 until count) {
                val child = parent.getChildAt(i)
                // Passed to lookup as returned, so an implementation may see
                // RecyclerView.NO_POSITION for a child that is leaving the adapter.
                val itemPosition = parent.getChildAdapterPosition(child)

                if (lookup?.shouldUseDecoration(itemPosition)?.shouldUseDecoration == false) {
                    continue
                }

                // The paint is shared, so a shadow set for an earlier child would otherwise also
                // fall on this child's gradient or rect.
                paint.clearShadowLayer()
                // Overwrites bounds, which also undoes the margins applied for the previous child.
                parent.getDecoratedBoundsWithMargins(child, bounds)
                val color = lookup?.getBackgroundColor(itemPosition)

                if (color != null) {
                    // A gradient shader left from an earlier child would override the solid color.
                    paint.shader = null
                    paint.color = color

                    lookup?.backgroundMarginLookup?.
                    getTopMargin(itemPosition)?.
                    let { top -> bounds.top  += top }
                    lookup?.backgroundMarginLookup?.
                    getLeftMargin(itemPosition)?.
                    let { left -> bounds.left += left }
                    lookup?.backgroundMarginLookup?.
                    getRightMargin(itemPosition)?.
                    let { right -> bounds.right -= right }
                    lookup?.backgroundMarginLookup?.
                    getBottomMargin(itemPosition)?.
                    let { bottom -> bounds.bottom -= bottom }

                    val topCornerRadius = lookup?.getTopCornerRadius(itemPosition)
                    val bottomCornerRadius = lookup?.getBottomCornerRadius(itemPosition)
                    val shouldAddShadow = lookup?.shouldAddShadow(itemPosition) ?: false
                    val cornerRadiusData = lookup?.getCornerRadiusData(itemPosition)

                    if (shouldAddShadow) {
                        // Blur radius 8 in every case; the shadow is shifted down 8 pixels only
                        // when there is no top radius, otherwise it stays centered.
                        paint.setShadowLayer(8f, 0f, if (topCornerRadius == null) 8f else 0f, shadowColor)
                    }
                    // Without any radius the fill is the full, margin-adjusted bounds.
                    if (topCornerRadius == null && bottomCornerRadius == null) {
                        canvas.drawRect(bounds, paint)
                    } else {
                        // Indices 0-1 top-left, 2-3 top-right, 4-5 bottom-right, 6-7 bottom-left.
                        // Example: top 16f, bottom null, isTopRight false gives 16,16,0,0,0,0,0,0.
                        cornerRadiusData?.let {
                            for (cornerIndex in 0..1) {
                                corners[cornerIndex] = topCornerRadius.takeIf { cornerRadiusData.isTopLeft != false } ?: 0f
                                corners[cornerIndex + 4] = bottomCornerRadius.takeIf { cornerRadiusData.isBottomRight != false } ?: 0f
                            }
                            for (cornerIndex in 2..3) {
                                corners[cornerIndex] = topCornerRadius.takeIf { cornerRadiusData.isTopRight != false } ?: 0f
                                corners[cornerIndex + 4] = bottomCornerRadius.takeIf { cornerRadiusData.isBottomLeft != false } ?: 0f
                            }
                        } ?: run {
                            // Without per-corner data both top corners take the top radius and
                            // both bottom corners the bottom radius.
                            for (cornerIndex in 0..3) {
                                corners[cornerIndex] = topCornerRadius ?: 0f
                                corners[cornerIndex + 4] = bottomCornerRadius ?: 0f
                            }
                        }
                        // A new Path per rounded child, filled either as a squircle or as a round
                        // rect of the same bounds and radii.
                        val path = Path()
                        if (enableSquircles) {
                            Squircle.getSquirclePath(path, RectF(bounds), corners)
                        } else {
                            path.addRoundRect(RectF(bounds), corners, Path.Direction.CW)
                        }
                        canvas.drawPath(path, paint)
                    }
                } else {
                    // The same provider is resolved to themed gradient data before its colors are
                    // read.
                    val gradientProvider = lookup
                        ?.getGradientBackground(itemPosition)
                        ?.gradientColorData
                        ?.getThemedGradientData()

                    // Entries that getColorFromDataWithTransparency cannot convert are dropped, and the
                    // size check counts only the colors that remain.
                    val listOfColors = ArrayList<Int>()
                    gradientProvider?.colors?.forEach {
                        getColorFromDataWithTransparency(parent.context, it)?.let {
                            listOfColors.add(it)
                        }
                    }
                    // LinearGradient with a color array needs at least two colors, so with fewer,
                    // or no provider, the child gets no background at all.
                    if (lookup?.getGradientBackground(itemPosition) != null && listOfColors.size >= 2) {
                        // A translucent solid color set for an earlier child would otherwise dim
                        // the gradient through the shared paint's alpha.
                        paint.alpha = 255

                        // Direction is picked from the gradient data before the bounds are inset,
                        // but the endpoints below use the inset bounds.
                        val gradientOrientation = getGradientOrientationFromData(gradientProvider)

                        lookup?.backgroundMarginLookup?.
                        getTopMargin(itemPosition)?.
                        let { top -> bounds.top  += top }
                        lookup?.backgroundMarginLookup?.
                        getLeftMargin(itemPosition)?.
                        let { left -> bounds.left += left }
                        lookup?.backgroundMarginLookup?.
                        getRightMargin(itemPosition)?.
                        let { right -> bounds.right -= right }
                        lookup?.backgroundMarginLookup?.
                        getBottomMargin(itemPosition)?.
                        let { bottom -> bounds.bottom -= bottom }

                        // Fraction of the item height that the gradient covers, measured from the
                        // top of the bounds.
                        val heightProvider = lookup?.getBackgroundHeightProvider(itemPosition)
                        if(heightProvider != null) {
                            val canvasWidth = canvas.width.toFloat()
                            val itemTop = bounds.top.toFloat()
                            val itemHeight = bounds.bottom - bounds.top
                            // Example: top 100, bottom 300, provider 0.5 gives itemHeight 200,
                            // heightValue 100 and itemBottom 200, so a TOP_BOTTOM gradient runs
                            // from y 100 to y 200.
                            val heightValue = itemHeight * heightProvider
                            val itemBottom = bounds.top + heightValue
                            // Each orientation becomes start and end points; x always spans 0 to
                            // the full canvas width, not the item width, and horizontal cases use
                            // one y for both ends, so that y does not change the result.
                            val positions = when (gradientOrientation) {
                                TOP_BOTTOM -> listOf(
                                    canvasWidth / 2,
                                    itemTop,
                                    canvasWidth / 2,
                                    itemBottom,
                                )

                                TR_BL -> listOf(canvasWidth, itemTop, 0f, itemBottom)
                                RIGHT_LEFT -> listOf(canvasWidth, heightValue / 2, 0f, heightValue / 2)
                                BR_TL -> listOf(canvasWidth, itemBottom, 0f, itemTop)
                                BOTTOM_TOP -> listOf(
                                    canvasWidth / 2,
                                    itemBottom,
                                    canvasWidth / 2,
                                    itemTop,
                                )

                                BL_TR -> listOf(0f, itemBottom, canvasWidth, itemTop)
                                LEFT_RIGHT -> listOf(0f, heightValue / 2, canvasWidth, heightValue / 2)
                                TL_BR -> listOf(0f, itemTop, canvasWidth, itemBottom)
                                else -> listOf(0f, heightValue / 2, canvasWidth, heightValue / 2)
                            }

                            // Null positions spread the colors evenly along the line, and CLAMP
                            // repeats the end colors past it, which fills any part of the rect
                            // beyond itemBottom.
                            val gradientDrawable = LinearGradient(
                                positions[0],
                                positions[1],
                                positions[2],
                                positions[3],
                                listOfColors.toIntArray(),
                                null,
                                Shader.TileMode.CLAMP,
                            )
                            paint.shader = gradientDrawable

                            // The decoration draws under the item view, so the view's own
                            // background is set transparent to let the gradient show through.
                            parent.layoutManager?.findViewByPosition(itemPosition)?.
                            setBackgroundColor(ContextCompat.getColor(parent.context, R.color.color_transparent))

                            val topCornerRadius = lookup?.getTopCornerRadius(itemPosition)
                            val bottomCornerRadius = lookup?.getBottomCornerRadius(itemPosition)
                            // Without radii the full bounds are filled, not only the heightValue
                            // part; with radii the path is cut to that height.
                            if (topCornerRadius == null && bottomCornerRadius == null) {
                                canvas.drawRect(bounds, paint)
                            } else {
                                for (cornerIndex in 0..3) {
                                    corners[cornerIndex] = topCornerRadius ?: 0f
                                    corners[cornerIndex + 4] = bottomCornerRadius ?: 0f
                                }
                                val path = Path()
                                val itemRectf = RectF(bounds)
                                // The rounded shape ends heightValue below the top, so the bottom
                                // radius sits at that point rather than at the item's bottom.
                                itemRectf.bottom = itemRectf.top + heightValue
                                if (enableSquircles) {
                                    Squircle.getSquirclePath(path, itemRectf, corners)
                                } else {
                                    path.addRoundRect(itemRectf, corners, Path.Direction.CW)
                                }
                                canvas.drawPath(path, paint)
                            }
                        }
                        else {
                            // Without a height fraction the gradient spans the whole inset bounds.
                            val canvasWidth = canvas.width.toFloat()
                            val itemTop = bounds.top.toFloat()
                            val itemHeight = bounds.bottom - bounds.top
                            val itemBottom = bounds.bottom.toFloat()

                            val positions = when (gradientOrientation) {
                                TOP_BOTTOM -> listOf(
                                    canvasWidth / 2,
                                    itemTop,
                                    canvasWidth / 2,
                                    itemBottom,
                                )
                                TR_BL -> listOf(canvasWidth, itemTop, 0f, itemBottom)
                                // Integer height divided by 2f, for example 201 gives 100.5; the y
                                // is shared by both ends, so only x sets the direction.
                                RIGHT_LEFT -> listOf(canvasWidth, itemHeight / 2f, 0f, itemHeight / 2f)
                                BR_TL -> listOf(canvasWidth, itemBottom, 0f, itemTop)
                                BOTTOM_TOP -> listOf(
                                    canvasWidth / 2,
                                    itemBottom,
                                    canvasWidth / 2,
                                    itemTop,
                                )
                                BL_TR -> listOf(0f, itemBottom, canvasWidth, itemTop)
                                LEFT_RIGHT -> listOf(0f, itemHeight / 2f, canvasWidth, itemHeight / 2f)
                                TL_BR -> listOf(0f, itemTop, canvasWidth, itemBottom)
                                else -> listOf(0f, itemHeight / 2f, canvasWidth, itemHeight / 2f)
                            }

                            val gradientDrawable = LinearGradient(
                                positions[0],
                                positions[1],
                                positions[2],
                                positions[3],
                                listOfColors.toIntArray(),
                                null,
                                Shader.TileMode.CLAMP,
                            )
                            // Same as the height-limited branch: shader set, item view made
                            // transparent, then rect or rounded path.
                            paint.shader = gradientDrawable
                            parent.layoutManager?.findViewByPosition(itemPosition)?.
                            setBackgroundColor(ContextCompat.getColor(parent.context, R.color.color_transparent))
                            val topCornerRadius = lookup?.getTopCornerRadius(itemPosition)
                            val bottomCornerRadius = lookup?.getBottomCornerRadius(itemPosition)
                            if (topCornerRadius == null && bottomCornerRadius == null) {
                                canvas.drawRect(bounds, paint)
                            } else {
                                // Gradients ignore getCornerRadiusData; all four corners use the
                                // shared top and bottom radii.
                                for (cornerIndex in 0..3) {
                                    corners[cornerIndex] = topCornerRadius ?: 0f
                                    corners[cornerIndex + 4] = bottomCornerRadius ?: 0f
                                }
                                val path = Path()
                                if (enableSquircles) {
                                    Squircle.getSquirclePath(path, RectF(bounds), corners)
                                } else {
                                    path.addRoundRect(RectF(bounds), corners, Path.Direction.CW)
                                }
                                canvas.drawPath(path, paint)
                            }
                        }
                    }
                }
                //Snippet Highlight
                val highlightColor =  lookup?.getSnippetHighlightColor(itemPosition)
                // The highlight is drawn even when no background was drawn, using bounds as last
                // set, so margins apply only if a fill branch ran.
                val highlightAlignment =  lookup?.getSnippetHighlightAlignment(itemPosition)
                if (highlightColor != null) {
                    highlightPaint.color = highlightColor
                    // The backing stroke uses the list's background color, or white when none was
                    // given.
                    highlightBgPaint.color = recyclerViewBgColor ?: Color.WHITE
                    when (highlightAlignment) {
                        "top" -> {
                            // Starts topPaddingForHighlight below the top; the length is capped so
                            // the line plus two Y buffers fits. Example: height 40, padding 8,
                            // buffer 2, length 17 gives min(17, 28) = 17.
                            canvas.drawLine(
                                bounds.left.toFloat(),
                                bounds.top.toFloat() + topPaddingForHighlight,
                                bounds.left.toFloat(),
                                (bounds.top.toFloat()+topPaddingForHighlight) +
                                        kotlin.math.min(highlightLength,
                                            bounds.height()
                                                .toFloat()-topPaddingForHighlight-2*highlightYBuffer),
                                highlightPaint
                            )
                            // The backing stroke sits highlightXBuffer to the left, runs
                            // highlightYBuffer past each end and uses the uncapped length.
                            canvas.drawLine(
                                bounds.left.toFloat() - highlightXBuffer,
                                bounds.top.toFloat() + topPaddingForHighlight - highlightYBuffer,
                                bounds.left.toFloat() - highlightXBuffer,
                                bounds.top.toFloat() + topPaddingForHighlight +
                                        highlightLength +
                                        highlightYBuffer,
                                highlightBgPaint
                            )
                        }
                        else -> {
                            // Centered at top plus half the integer height; top 100, height 41
                            // gives center 120, so length 17 spans 111.5 to 128.5.
                            canvas.drawLine(
                                bounds.left.toFloat(),
                                (bounds.height()
                                    .div(2) + bounds.top).toFloat() - highlightLength / 2f,
                                bounds.left.toFloat(),
                                (bounds.height()
                                    .div(2) + bounds.top).toFloat() + highlightLength / 2f,
                                highlightPaint
                            )
                            // Same center with the X offset, extended by highlightYBuffer at both
                            // ends.
                            canvas.drawLine(
                                bounds.left.toFloat() - highlightXBuffer,
                                (bounds.height()
                                    .div(2) + bounds.top).toFloat() - highlightLength / 2f -
                                        highlightYBuffer,
                                bounds.left.toFloat() - highlightXBuffer,
                                (bounds.height()
                                    .div(2) + bounds.top).toFloat() + highlightLength / 2f +
                                        highlightYBuffer,
                                highlightBgPaint
                            )
                        }
                    }
                }
            }
        }
    }
