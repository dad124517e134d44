/*
 * Renders one of several separator styles from a SnippetConfigSeparatorType model: a thin solid
 * line, a dashed line, a thick band, or a triangle notch. The constructor inflates a fixed layout
 * and caches its child views. setData switches on the model's type string to pick which child is
 * visible and to set its height and margins. It then runs a coloring pass shared by all types
 * (gradient, explicit color or grey defaults) and sets the root background. applyLineStyle reads
 * the stored item, so setData assigns item before anything else runs.
 */
package com.zomato.ui.lib.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.DimenRes
import com.zomato.ui.atomiclib.atom.ZTriangle
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.snippets.SeparatorUIConfigData
import com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType
import com.zomato.ui.atomiclib.snippets.TriangleData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setMarginInInt
import com.zomato.ui.atomiclib.utils.setMarginPixelOffset
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.lib.snippets.separatornew.NitroZSeparator
import com.zomato.ui.snippet.commons.R

class GenericSeparatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr),
    DataBindable<SnippetConfigSeparatorType> {
    /**
     * These four children are nullable because findViewById returns null when the inflated layout
     * lacks the id, so every use below goes through a safe call.
     */
    private val triangle: ZTriangle?
    private val lineSeparator: NitroZSeparator?
    private val thickSeparator: NitroZSeparator?
    private val separatorRoot: LinearLayout?
    var item: SnippetConfigSeparatorType? = null

    init {
        // Inflating with this as root attaches the layout's children to this FrameLayout and
        // returns this, so the later lookups on inflatedView and on this search the same tree.
        val inflatedView = inflate(context, R.layout.layout_generic_separator, this)
        // Forces full width and content height, replacing any params passed through attrs at
        // construction; a parent may still replace them when it adds the view.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        triangle = findViewById(R.id.triangle_view_top)
        lineSeparator = inflatedView.findViewById(R.id.line_separator)
        thickSeparator = inflatedView.findViewById(R.id.thick_separator)
        separatorRoot = findViewById(R.id.separator_root)
    }

    override fun setData(t: SnippetConfigSeparatorType?) {
        // item is assigned before the null check, so binding null clears the stored model but
        // returns early and leaves the child views as the previous binding set them.
        item = t
        t ?: return

        // Type strings not listed here match no branch, so their layout is left unchanged and only
        // the coloring steps after the when run.
        when (t.type) {
            "line_end_to_end" -> {
                // Full-width hairline: only the thin separator shows, at dimen_point_five height
                // with every margin zero.
                thickSeparator?.visibility = View.GONE
                lineSeparator?.apply {
                    visibility = View.VISIBLE
                    // Assigning layoutParams back, rather than only mutating the object, goes
                    // through setLayoutParams, which requests a new layout so the changed height
                    // takes effect.
                    layoutParams =
                        layoutParams.apply {
                            height =
                                AtomicUiKit.getDimensionPixelSize(
                                    R.dimen.dimen_point_five,
                                )
                        }
                }
                lineSeparator?.setMargin(
                    R.dimen.dimen_0,
                    R.dimen.dimen_0,
                    R.dimen.dimen_0,
                    R.dimen.dimen_0,
                )
            }

            "line_end_to_end_medium" -> {
                // Medium full-bleed variant uses the thick separator at sushi_spacing_pico height
                // instead of the line.
                lineSeparator?.visibility = View.GONE
                thickSeparator?.apply {
                    visibility = View.VISIBLE
                    layoutParams =
                        layoutParams.apply {
                            height =
                                AtomicUiKit.getDimensionPixelSize(
                                    R.dimen.sushi_spacing_pico,
                                )
                        }
                }
                // The negative start and end margins of sushi_spacing_base let the band extend
                // that far past this view's content edges on both sides. The cast needs the params
                // to be MarginLayoutParams.
                thickSeparator?.apply {
                    (layoutParams as MarginLayoutParams).setMargins(
                        -AtomicUiKit.getDimensionPixelOffset(
                            R.dimen.sushi_spacing_base,
                        ),
                        AtomicUiKit.getDimensionPixelSize(R.dimen.dimen_0),
                        -AtomicUiKit.getDimensionPixelOffset(
                            R.dimen.sushi_spacing_base,
                        ),
                        AtomicUiKit.getDimensionPixelSize(R.dimen.dimen_0),
                    )
                }
            }

            "line_2" ->
                applyLineStyle(
                    leftDefault = R.dimen.sushi_spacing_base,
                    topDefault = R.dimen.sushi_spacing_base,
                    bottomDefault = R.dimen.sushi_spacing_loose,
                    rightDefault = R.dimen.sushi_spacing_base,
                )

            "line_3", "line_medium" -> {
                // Shared branch for line_3 and line_medium; the type check inside picks the
                // height, so line_medium gets sushi_spacing_pico and line_3 gets
                // dimen_point_three.
                thickSeparator?.visibility = View.GONE
                lineSeparator?.visibility = View.VISIBLE
                lineSeparator?.apply {
                    layoutParams =
                        layoutParams.apply {
                            height =
                                if (item?.type == "line_medium") {
                                    AtomicUiKit.getDimensionPixelSize(
                                        R.dimen.sushi_spacing_pico,
                                    )
                                } else {
                                    AtomicUiKit.getDimensionPixelSize(
                                        R.dimen.dimen_point_three,
                                    )
                                }
                        }
                }
                lineSeparator?.apply {
                    // Solid line style
                    setZSeparatorType(NitroZSeparator.ZSeparatorTypes.STRAIGHT)
                    // Horizontal margins are always sushi_spacing_base here and ignore the
                    // configured left and right values. Top and bottom come from
                    // spacingConfiguration as given, without dp conversion, defaulting to 0 and
                    // sushi_spacing_base.
                    setMarginInInt(
                        AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_base),
                        item?.spacingConfiguration?.topSpacing
                            ?: AtomicUiKit.getDimensionPixelSize(R.dimen.dimen_0),
                        AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_base),
                        item?.spacingConfiguration?.bottomSpacing
                            ?: AtomicUiKit.getDimensionPixelSize(
                                R.dimen.sushi_spacing_base,
                            ),
                    )
                }
            }

            "dashed_medium", "dashed" -> {
                // dashed_medium gets sushi_spacing_pico height and plain dashed gets
                // dimen_point_five. Visibility is turned on only in the next block, after the
                // height is set.
                thickSeparator?.visibility = View.GONE
                lineSeparator?.apply {
                    layoutParams =
                        layoutParams.apply {
                            height =
                                if (item?.type == "dashed_medium") {
                                    AtomicUiKit.getDimensionPixelSize(
                                        R.dimen.sushi_spacing_pico,
                                    )
                                } else {
                                    AtomicUiKit.getDimensionPixelSize(
                                        R.dimen.dimen_point_five,
                                    )
                                }
                        }
                }
                lineSeparator?.apply {
                    visibility = View.VISIBLE
                    // Dashed line style
                    setZSeparatorType(NitroZSeparator.ZSeparatorTypes.DASHED)
                    // Each side resolves in order: spacingConfigData in dp converted with dpToPX,
                    // then spacingConfiguration used as already in pixels (top and bottom only),
                    // then a dimension default. For example, with no spacingConfigData and a
                    // spacingConfiguration topSpacing of 12, the top margin is 12 unconverted.
                    setMarginInInt(
                        item?.spacingConfigData?.startSpacing?.dpToPX()
                            ?: AtomicUiKit
                                .getDimensionPixelSize(
                                    R.dimen.sushi_spacing_base,
                                ),
                        item?.spacingConfigData?.topSpacing?.dpToPX()
                            ?: item?.spacingConfiguration?.topSpacing
                            ?: AtomicUiKit
                                .getDimensionPixelSize(
                                    R.dimen.dimen_0,
                                ),
                        item?.spacingConfigData?.endSpacing?.dpToPX()
                            ?: AtomicUiKit
                                .getDimensionPixelSize(
                                    R.dimen.sushi_spacing_base,
                                ),
                        item?.spacingConfigData?.bottomSpacing?.dpToPX()
                            ?: item?.spacingConfiguration?.bottomSpacing
                            ?: AtomicUiKit
                                .getDimensionPixelSize(
                                    R.dimen.dimen_0,
                                ),
                    )
                }
            }

            "line_4" ->
                applyLineStyle(
                    leftDefault = R.dimen.sushi_spacing_base,
                    topDefault = R.dimen.dimen_0,
                    bottomDefault = R.dimen.dimen_0,
                    rightDefault = R.dimen.sushi_spacing_base,
                )

            "line" ->
                applyLineStyle(
                    leftDefault = R.dimen.sushi_spacing_base,
                    topDefault = R.dimen.dimen_0,
                    bottomDefault = R.dimen.sushi_spacing_base,
                    rightDefault = R.dimen.sushi_spacing_base,
                )

            "thick" -> {
                // Thick band at sushi_spacing_mini height with the same negative horizontal bleed
                // as the medium variant. Its top and bottom margins come from spacingConfiguration
                // and default to 0.
                lineSeparator?.visibility = View.GONE
                thickSeparator?.visibility = View.VISIBLE

                thickSeparator?.apply {
                    layoutParams =
                        layoutParams.apply {
                            height =
                                AtomicUiKit.getDimensionPixelOffset(
                                    R.dimen.sushi_spacing_mini,
                                )
                        }
                }
                thickSeparator?.apply {
                    setMarginInInt(
                        -AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base),
                        item?.spacingConfiguration?.topSpacing
                            ?: AtomicUiKit.getDimensionPixelSize(R.dimen.dimen_0),
                        -AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base),
                        item?.spacingConfiguration?.bottomSpacing
                            ?: AtomicUiKit.getDimensionPixelSize(R.dimen.dimen_0),
                    )
                }
            }

            "thick_v2_16" -> {
                // The height may come from the model's data when that is a SeparatorUIConfigData.
                // It is given in dp and converted, so a height of 16 becomes 16dp in pixels.
                lineSeparator?.visibility = View.GONE
                thickSeparator?.visibility = View.VISIBLE
                thickSeparator?.apply {
                    layoutParams =
                        layoutParams.apply {
                            // If data is null, of another type, or has no height, the as? cast or
                            // the elvis falls back to sushi_spacing_extra.
                            height =
                                (item?.data as? SeparatorUIConfigData)
                                    ?.height
                                    ?.dpToPX() ?: AtomicUiKit.getDimensionPixelOffset(
                                    R.dimen.sushi_spacing_extra,
                                )
                        }
                }
                thickSeparator?.apply {
                    (layoutParams as MarginLayoutParams).setMargins(
                        -AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base),
                        AtomicUiKit.getDimensionPixelSize(R.dimen.dimen_0),
                        -AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base),
                        AtomicUiKit.getDimensionPixelSize(R.dimen.dimen_0),
                    )
                }
            }

            "thick_wih_top_bottom_padding" -> {
                // Height is not set in this branch, so the thick band keeps whatever height the
                // layout or an earlier binding gave it. Only the margins change: mini on top and
                // base on the bottom, with negative horizontal bleed.
                lineSeparator?.visibility = View.GONE
                thickSeparator?.visibility = View.VISIBLE
                thickSeparator?.apply {
                    (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                        -AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base),
                        AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_mini),
                        -AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base),
                        AtomicUiKit.getDimensionPixelSize(R.dimen.sushi_spacing_base),
                    )
                }
            }

            "type_triangle", "triangle" -> {
                // Triangle mode hides both separators. Other branches never change the triangle's
                // visibility.
                triangle?.visibility = View.VISIBLE
                lineSeparator?.visibility = View.GONE
                thickSeparator?.visibility = View.GONE
                // as? binds tighter than ?:, so the explicit triangleData wins and data is used
                // only when it is a TriangleData.
                val triangleData =
                    item?.triangleData ?: item?.data as? TriangleData
                triangle?.apply {
                    // leftOffset is in dp and is converted before it is applied as the triangle's
                    // margin offset.
                    setMarginPixelOffset(triangleData?.leftOffset?.dpToPX())
                    // The triangle falls back to the secondary background token when the model has
                    // no usable color.
                    color =
                        getColorFromData(context, triangleData?.colorData)
                            ?: getResolvedColorToken(
                                context,
                                ColorToken.COLOR_BACKGROUND_SECONDARY,
                            )
                    (layoutParams as? LinearLayout.LayoutParams)?.gravity =
                        when (triangleData?.position) {
                            "center" -> Gravity.CENTER
                            else -> Gravity.NO_GRAVITY
                        }
                }

                // The root is painted with the item's color or the primary background token, so
                // the triangle appears cut into a filled strip.
                separatorRoot?.apply {
                    setBackgroundColor(
                        getColorFromData(context, item?.colorData)
                            ?: getResolvedColorToken(
                                context,
                                ColorToken.COLOR_BACKGROUND_PRIMARY,
                            ),
                    )
                }
            }

            // A null type skips every layout change, but coloring still runs.
            null -> Unit
        }
        // The !! cannot fail here: the early return guarantees t is non-null, and item was just
        // set to t.
        val color = item!!.gradient?.colors
        if (!color.isNullOrEmpty()) {
            // Entries that fail to resolve are dropped rather than failing the gradient. For
            // example, three colors with one unresolvable yield a two-color array, which is then
            // applied to both separators.
            val colors =
                color
                    .mapNotNull { colorData ->
                        getColorFromDataWithTransparency(context, colorData)
                    }.toIntArray()
            lineSeparator?.setSeparatorGradient(colors)
            thickSeparator?.setSeparatorGradient(colors)
        } else if (item!!.colorData != null) {
            getColorFromDataWithTransparency(
                context,
                item?.colorData,
            )?.let {
                lineSeparator?.setSeparatorColor(it)
                thickSeparator?.setSeparatorColor(it)
            }
        } else {
            // With neither a gradient nor a color, the thin line gets grey 300 and the thick band
            // grey 200.
            getColorFromData(
                context,
                ColorData("grey", "300"),
            )?.let {
                lineSeparator?.setSeparatorColor(it)
            }
            getColorFromData(
                context,
                ColorData("grey", "200"),
            )?.let {
                thickSeparator?.setSeparatorColor(it)
            }
        }
        // This runs for every type, including triangles, so it decides the root's final
        // background: a resolvable bgColor paints it, and anything else clears the background to
        // null.
        getColorFromData(context, item?.bgColor)?.let {
            separatorRoot?.setBackgroundColor(it)
        } ?: run {
            separatorRoot?.background = null
        }
    }

    /**
     * Shared by line, line_2 and line_4. Each side uses its spacingConfiguration value in pixels
     * when present, and otherwise the given dimension resource resolved to pixels. For example,
     * line_2 with only topSpacing 8 gets top 8, left and right sushi_spacing_base, and bottom
     * sushi_spacing_loose.
     */
    private fun applyLineStyle(
        @DimenRes leftDefault: Int,
        @DimenRes topDefault: Int,
        @DimenRes bottomDefault: Int,
        @DimenRes rightDefault: Int,
    ) {
        // Always a solid line at dimen_point_five height. Only the margin defaults differ between
        // callers.
        thickSeparator?.visibility = View.GONE
        lineSeparator?.visibility = View.VISIBLE
        lineSeparator?.apply {
            layoutParams =
                layoutParams.apply {
                    height =
                        AtomicUiKit.getDimensionPixelSize(
                            R.dimen.dimen_point_five,
                        )
                }
        }
        lineSeparator?.apply {
            // Solid line style
            setZSeparatorType(NitroZSeparator.ZSeparatorTypes.STRAIGHT)
            setMarginInInt(
                item?.spacingConfiguration?.leftSpacing
                    ?: AtomicUiKit.getDimensionPixelSize(leftDefault),
                item?.spacingConfiguration?.topSpacing
                    ?: AtomicUiKit.getDimensionPixelSize(topDefault),
                item?.spacingConfiguration?.rightSpacing
                    ?: AtomicUiKit.getDimensionPixelSize(rightDefault),
                item?.spacingConfiguration?.bottomSpacing
                    ?: AtomicUiKit.getDimensionPixelSize(
                        bottomDefault,
                    ),
            )
        }
    }
}
