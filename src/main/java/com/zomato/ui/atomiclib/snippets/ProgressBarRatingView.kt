/*
 * Draws one horizontal rating row: a fixed-size bar, built from three stacked views inside a
 * rounded, clipped FrameLayout, followed by a text label that takes the remaining width. The init
 * block builds the whole hierarchy once, sizing every bar layer from maxWidth and maxHeight. After
 * that, setData only restyles the label and resizes and recolours the top fill layer, so the track
 * size never changes after construction.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.clipView
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

class ProgressBarRatingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DataBindable<ProgressBarRatingData> {

    /**
     * Top bar layer; each non-null setData sets its width to the progress fraction times maxWidth.
     */
    private val fillView: View
    private val displayTextView : StaticTextView
    /**
     * These default to pixel offsets from dimension resources, and the styleable attributes may
     * override both in init.
     */
    private var maxWidth: Int = context.getDimensionPixelOffset(R.dimen.size_40)
    private var maxHeight: Int = context.getDimensionPixelOffset(R.dimen.size_8)


    init {
        val layout = FrameLayout(context)

        val bgView = View(context)
        val mediumView = View(context)
        fillView = View(context)
        displayTextView = StaticTextView(context)


        // Corner radius that clipView receives for both the inset layer and the outer container.
        val radius = resources.getDimension(R.dimen.size_4)

        this.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // This must run before the LayoutParams below, because they copy maxWidth and maxHeight
        // when they are built.
        context.obtainStyledAttributes(attrs, R.styleable.ProgressBarRatingView).apply {
            this@ProgressBarRatingView.maxWidth = getInt(R.styleable.ProgressBarRatingView_maxWidth, this@ProgressBarRatingView.maxWidth)
            this@ProgressBarRatingView.maxHeight = getInt(R.styleable.ProgressBarRatingView_maxHeight, this@ProgressBarRatingView.maxHeight)
            recycle()
        }

        // Bottom layer: a border-coloured track the full size of the bar. A FrameLayout draws
        // children in the order they are added, so bgView, mediumView and fillView stack from
        // bottom to top.
        bgView.apply {
            layoutParams = LayoutParams(maxWidth, maxHeight)
            (layoutParams as? LayoutParams)?.apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            setBackgroundColor(context.getResolvedColorToken(ColorToken.COLOR_BORDER_MODERATE))
            // Assigning the same params object again makes the view apply the gravity change made
            // above.
            layoutParams = layoutParams

        }

        layout.addView(bgView)

        mediumView.apply {
            layoutParams = LayoutParams(
                maxWidth,
                maxHeight,
            )
            (layoutParams as? LayoutParams)?.apply {
                gravity = Gravity.CENTER_VERTICAL
            }

            // Shifting this layer down by the nano spacing leaves a thin strip of the border track
            // visible above it.
            translationY = resources.getDimension(R.dimen.sushi_spacing_nano)
            setBackgroundColor(context.getResolvedColorToken(ColorToken.COLOR_SURFACE_INSET_INTENSE))
            layoutParams = layoutParams

        }
        mediumView.clipView(radius, 0)
        layout.addView(mediumView)

        fillView.apply {
            layoutParams = LayoutParams(
                maxWidth,
                maxHeight
            )
            (layoutParams as? LayoutParams)?.apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            // Until setData runs, the fill spans the full maxWidth and has no background colour.
            layoutParams = layoutParams

        }
        layout.addView(fillView)

        layout.apply {
            layoutParams = LayoutParams(
                maxWidth,
                maxHeight,
            )
            (layoutParams as? LayoutParams)?.apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            layoutParams = layoutParams


        }

        // Clipping the container rounds all three layers together.
        layout.clipView(radius, 0)
        layout.setMargin(top = R.dimen.dimen_point_five)
        this.addView(layout)

        displayTextView.apply {
            // Zero width with weight 1 gives the label all the horizontal space left after the
            // fixed-width bar.
            layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT,
                1f
            )
            (layoutParams as? LayoutParams)?.apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            layoutParams = layoutParams
            setMargin(R.dimen.sushi_spacing_mini)
        }
        this.addView(displayTextView)

    }

    /**
     * Returns the label rather than the bar, so tooltips attach to the text.
     */
    fun getTooltipAnchorView(): View {
        return displayTextView
    }

    private fun setProgressBarRating(data: ProgressBarRatingData?) {
        val layoutParams = fillView.layoutParams

        // Null progress becomes 0, and out-of-range values are clamped. For example, with maxWidth
        // 120 and progress 0.37, the width is (0.37 × 120).toInt() = 44, which truncates 44.4
        // rather than rounding it.
        val progressFraction = (data?.progress ?: 0f).coerceIn(0f, 1f)
        layoutParams.width = (progressFraction * maxWidth).toInt()

        fillView.layoutParams = layoutParams

        // If getColorFromData yields null, the green 500 token colour is used instead.
        val fillColor = context.getColorFromData(data?.fillColor) ?: context.getResolvedColorToken(ColorToken.COLOR_BASE_GREEN_500)
        fillView.setBackgroundColor(fillColor)
    }

    override fun setData(data: ProgressBarRatingData?) {
        // Null data leaves the label and bar exactly as they were last set; nothing is reset.
        if (data == null) return

        // The label uses the tertiary text colour attribute and one line unless displayText sets
        // maxLines, with overflow ellipsized at the end.
        displayTextView.setTextData(textData = ZTextData.create(
            type = 10,

            textData = data.displayText,

            colorAttr = R.attr.color_text_tertiary,

            maxLines = data.displayText?.maxLines ?: 1,

            ellipsize = TextUtils.TruncateAt.END
        ))

        setProgressBarRating(data)

    }

}
