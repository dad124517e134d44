/*
 * Draws one separator row whose look is chosen by the type string of a SnippetConfigSeparatorType.
 * The constructor inflates a layout with a top line, a bottom line and a triangle, then looks up
 * those children. setData first sets the root background, then each known type shows or hides the
 * three children and sets their size, margins, style and color. A color from the item's data
 * always wins over the grey or surface-token defaults. Every known type sets all three
 * visibilities, so a reused view does not keep children shown by the type it had before; an
 * unknown type changes only the background.
 */
package com.zomato.ui.lib.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.zomato.ui.atomiclib.atom.ZTriangle
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getScreenWidth
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setMarginPixelOffset
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.lib.snippets.separatornew.NitroZSeparator
import com.zomato.ui.snippet.commons.R

/**
 * Implements DataBindable, so list-binding code hands the separator config in through setData.
 */
class SnippetConfigSeparatorTypeView : FrameLayout, DataBindable<SnippetConfigSeparatorType> {
    constructor(context: Context) : this(context, null)

    constructor(
        context: Context,
        attrs: AttributeSet?,
    ) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.layout_snippet_separator, this)
        // The row fills the parent's width and wraps its height, so its height comes from
        // whichever children the type leaves visible.
        setLayoutParams(
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT,
            ),
        )
        // The four vals below have no initializer, so they must be assigned in this constructor,
        // which the other two delegate to; the lookups only find the children because the inflate
        // above has already run.
        bottomSeparator = findViewById(R.id.bottom_separator)
        separatorRoot = findViewById(R.id.separator_root)
        topSeparator = findViewById(R.id.top_separator)
        triangleViewTop = findViewById(R.id.triangle_view_top)
    }

    private val bottomSeparator: NitroZSeparator
    private val separatorRoot: LinearLayout
    private val topSeparator: NitroZSeparator
    private val triangleViewTop: ZTriangle

    /**
     * Picks the root background: an explicit bgColor wins, otherwise grey 100 for the thick type
     * and the primary-surface token for every other type, including a null type.
     */
    private fun setBackgroundColor(item: SnippetConfigSeparatorType?) {
        val color: Int =
            getColorFromData(context, item?.bgColor) ?: when (item?.type) {
                "thick" -> ContextCompat.getColor(context, R.color.sushi_grey_100)
                else -> getResolvedColorToken(context, ColorToken.COLOR_SURFACE_PRIMARY)
            }

        separatorRoot.setBackgroundColor(color)
    }

    override fun setData(item: SnippetConfigSeparatorType?) {
        // A null item leaves the view exactly as it was last bound.
        item ?: return
        setBackgroundColor(item)
        // This is a var because the line and dashed branches write their grey fallback back into
        // it; it lives only for this call, so the fallback never reaches a later bind.
        var color: Int? = getColorFromData(context, item.colorData)
        when (item.type) {
            "line" -> {
                triangleViewTop.visibility = GONE
                bottomSeparator.visibility = GONE
                topSeparator.setZSeparatorType(NitroZSeparator.ZSeparatorTypes.STRAIGHT)
                topSeparator.visibility = VISIBLE
                // The line is inset by four size_12 units. For example, on a 1080 px screen where
                // size_12 is 36 px, width is 1080 - 144 = 936 px, which leaves room for the side
                // margins set below.
                val width =
                    getScreenWidth() -
                        topSeparator.context.getDimensionPixelOffset(R.dimen.size_12) *
                        4
                val height =
                    topSeparator.context.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
                // A new LinearLayout.LayoutParams throws away any earlier margins, so setMargin
                // has to run after this assignment, not before it.
                topSeparator.layoutParams = LinearLayout.LayoutParams(width, height)
                topSeparator.setMargin(
                    R.dimen.sushi_spacing_base,
                    R.dimen.dimen_0,
                    R.dimen.sushi_spacing_base,
                    R.dimen.dimen_0,
                )
                color = color ?: ContextCompat.getColor(
                    topSeparator.context,
                    R.color.sushi_grey_300,
                )
                topSeparator.setSeparatorColor(color)
            }
            "thick" -> {
                // The thick type shows both lines and makes the top one as wide as the screen.
                triangleViewTop.visibility = GONE
                bottomSeparator.visibility = VISIBLE
                topSeparator.setZSeparatorType(NitroZSeparator.ZSeparatorTypes.STRAIGHT)
                topSeparator.visibility = VISIBLE
                val width =
                    getScreenWidth()
                val height =
                    topSeparator.context.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
                topSeparator.layoutParams = LinearLayout.LayoutParams(width, height)
                // The cast holds because the params were just built as LinearLayout.LayoutParams,
                // a MarginLayoutParams subclass. Negative start and end margins of
                // sushi_spacing_base shift the line outward on both sides.
                val params = topSeparator.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(
                    -(topSeparator.context?.resources?.getDimension(R.dimen.sushi_spacing_base) ?: 0f).toInt(),
                    0,
                    -(topSeparator.context?.resources?.getDimension(R.dimen.sushi_spacing_base) ?: 0f).toInt(),
                    0,
                )
                // Thick lines fall back to grey 200, while the line and dashed types use grey 300;
                // here the fallback is not written back into color.
                topSeparator.setSeparatorColor(
                    color ?: ContextCompat.getColor(
                        topSeparator.context,
                        R.color.sushi_grey_200,
                    ),
                )

                // The bottom line keeps the size and margins from the layout; only its style,
                // visibility and color are set.
                bottomSeparator.setZSeparatorType(NitroZSeparator.ZSeparatorTypes.STRAIGHT)
                bottomSeparator.visibility = VISIBLE
                bottomSeparator.setSeparatorColor(
                    color ?: ContextCompat.getColor(
                        bottomSeparator.context,
                        R.color.sushi_grey_200,
                    ),
                )
            }
            "dashed" -> {
                triangleViewTop.visibility = GONE
                bottomSeparator.visibility = GONE
                topSeparator.visibility = VISIBLE
                val width =
                    getScreenWidth() -
                        topSeparator.context.getDimensionPixelOffset(R.dimen.size_12) *
                        4
                val height =
                    topSeparator.context.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
                topSeparator.layoutParams = LinearLayout.LayoutParams(width, height)
                // In the dashed type the style is set after the new params, and the margins still
                // follow the params so they are not lost.
                topSeparator.setZSeparatorType(NitroZSeparator.ZSeparatorTypes.DASHED)
                topSeparator.setMargin(
                    R.dimen.sushi_spacing_base,
                    R.dimen.dimen_0,
                    R.dimen.sushi_spacing_base,
                    R.dimen.dimen_0,
                )
                color = color ?: ContextCompat.getColor(
                    topSeparator.context,
                    R.color.sushi_grey_300,
                )
                topSeparator.setSeparatorColor(color)
            }
            "dashed_medium" -> {
                triangleViewTop.visibility = GONE
                bottomSeparator.visibility = GONE
                topSeparator.visibility = VISIBLE
                val width =
                    getScreenWidth() -
                        topSeparator.context.getDimensionPixelOffset(R.dimen.size_12) *
                        4
                val height =
                    topSeparator.context.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
                topSeparator.layoutParams = LinearLayout.LayoutParams(width, height)
                color = color ?: ContextCompat.getColor(
                    topSeparator.context,
                    R.color.sushi_grey_300,
                )
                topSeparator.setSeparatorColor(color)
                // The dashed_medium type differs from dashed only in this style and in setting the
                // color before the style.
                topSeparator.setZSeparatorType(NitroZSeparator.ZSeparatorTypes.DASHED_MEDIUM)
                topSeparator.setMargin(
                    R.dimen.sushi_spacing_base,
                    R.dimen.dimen_0,
                    R.dimen.sushi_spacing_base,
                    R.dimen.dimen_0,
                )
            }
            "line_end_to_end" -> {
                triangleViewTop.visibility = GONE
                bottomSeparator.visibility = GONE
                topSeparator.setZSeparatorType(NitroZSeparator.ZSeparatorTypes.STRAIGHT)
                topSeparator.visibility = VISIBLE
                // Full screen width with all four margins zeroed makes the line run edge to edge,
                // unlike the inset line type.
                val width = getScreenWidth()
                val height =
                    topSeparator.context.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
                topSeparator.layoutParams = LinearLayout.LayoutParams(width, height)
                topSeparator.setMargin(
                    R.dimen.dimen_0,
                    R.dimen.dimen_0,
                    R.dimen.dimen_0,
                    R.dimen.dimen_0,
                )
                color = color ?: ContextCompat.getColor(
                    topSeparator.context,
                    R.color.sushi_grey_300,
                )
                topSeparator.setSeparatorColor(color)
            }
            "triangle" -> {
                triangleViewTop.visibility = VISIBLE
                bottomSeparator.visibility = GONE
                topSeparator.visibility = GONE
                // The triangle type hides both lines. Its left margin is triangleData.leftOffset
                // converted from dp, and a null triangleData or offset passes null through. Its
                // color falls back to grey 300.
                val triangleData = item.triangleData
                triangleViewTop.setMarginPixelOffset(
                    triangleData?.leftOffset?.dpToPX(),
                )
                triangleViewTop.color =
                    getColorFromData(triangleViewTop.context, triangleData?.colorData)
                        ?: ContextCompat.getColor(triangleViewTop.context, R.color.sushi_grey_300)
                // This replaces the background set at the start of setData. For triangles,
                // colorData decides the background instead of bgColor, so a null colorData gives
                // the surface token even when bgColor is set.
                separatorRoot.setBackgroundColor(
                    getColorFromData(separatorRoot.context, item.colorData)
                        ?: getResolvedColorToken(
                            separatorRoot.context,
                            ColorToken.COLOR_SURFACE_PRIMARY,
                        ),
                )
            }
        }
    }
}
