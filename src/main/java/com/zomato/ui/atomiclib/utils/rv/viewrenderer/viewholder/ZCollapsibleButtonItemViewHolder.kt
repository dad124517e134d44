/*
 * Binds one collapsible button row in a RecyclerView and reports its clicks. setData stores the
 * row data in currentData, then shows either a text label or an icon depending on shouldHideText.
 * The label or icon it shows depends on isExpanded. applyBackground and both click handlers read
 * currentData, so its background colors and what a click reports both come from the most recent
 * bind. Clicks go to the optional listener along with that data.
 */
package com.zomato.ui.atomiclib.utils.rv.viewrenderer.viewholder

import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticIconView
import com.zomato.ui.atomiclib.atom.staticviews.setIconData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.data.zbutton.ZCollapsibleButtonRendererData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setLayoutGravity
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setPaddingFromLayoutConfigData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.rv.ZCollapsibleButtonActionListener
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

class ZCollapsibleButtonItemViewHolder(
    itemView: View,
    val zCollapsibleButtonActionListener: ZCollapsibleButtonActionListener?
) : RecyclerView.ViewHolder(itemView), DataBindable<ZCollapsibleButtonRendererData> {
    /**
     * Last bound data; click handlers read it when the click happens, not when it is bound, so a
     * rebind changes what a later click reports.
     */
    var currentData: ZCollapsibleButtonRendererData? = null
    val zCollapsibleItem = itemView.findViewById<ZTextView>(R.id.collapsibleButton)
    val zCollapsibleIcon = itemView.findViewById<StaticIconView>(R.id.collapsibleIcon)
    val separator = itemView.findViewById<View>(R.id.separator)

    /**
     * Uses the data's colors when they resolve and otherwise falls back to the surface primary
     * token for the fill and grey 200 for the border. Radius and stroke width come from dimension
     * resources, so callers must set currentData first.
     */
    fun applyBackground(target: View) {
        val context = itemView.context
        val bgColor = context.getColorFromData(currentData?.bgColor)
            ?: target.context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY)
        val bgRadius = context.getDimensionPixelOffset(R.dimen.sushi_spacing_extra).toFloat()
        val borderColor = context.getColorFromData(currentData?.borderColor)
            ?: ContextCompat.getColor(itemView.context, R.color.sushi_grey_200)
        val borderWidth = context.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
        target.setRoundedRectangleBackgroundDrawableWithStroke(
            bgColor,
            bgRadius,
            borderColor,
            borderWidth
        )
    }

    override fun setData(data: ZCollapsibleButtonRendererData?) {
        // Assigned before the null check, so binding null clears what later clicks report but
        // leaves the views showing the previous state.
        currentData = data
        if (data == null) return
        // The stroked background and the click target go on whichever view is visible: the icon
        // when text is hidden, otherwise the label.
        val animatedTarget = if (data.shouldHideText == true) zCollapsibleIcon else zCollapsibleItem
        // Full width puts the background and click on the whole row. Otherwise only the visible
        // view gets them, and the row's listener is cleared so that a recycled holder from a
        // full-width bind stops reacting to row taps.
        if (currentData?.shouldShowFullWidth == true) {
            applyBackground(itemView)
            itemView.setOnClickListener { onFullWidthClick(it) }
        } else {
            applyBackground(animatedTarget!!)
            itemView.setOnClickListener(null)
            animatedTarget.setOnClickListener { onButtonClick(it) }
        }
        // Padding always goes on the text view, even when it is hidden in icon mode.
        setPaddingFromLayoutConfigData(zCollapsibleItem, currentData?.layoutConfigData)

        if (data.shouldHideText != true) {
            zCollapsibleIcon.visibility = View.GONE
            zCollapsibleItem.visibility = View.VISIBLE
            // A null isExpanded counts as collapsed.
            if (data.isExpanded == true) {
                zCollapsibleItem.setTextData(ZTextData.create(22, data.expandedText))
            } else {
                zCollapsibleItem.setTextData(ZTextData.create(22, data.collapsedText))
            }
        } else {
            zCollapsibleItem.visibility = View.GONE
            zCollapsibleIcon.visibility = View.VISIBLE
            // In icon mode only the suffix icon of the expanded or collapsed text is shown; if
            // that text is null, the icon data is null too.
            val iconData =
                (if (data.isExpanded == true) data.expandedText?.suffixIcon else data.collapsedText?.suffixIcon)
            zCollapsibleIcon.setIconData(
                ZIconData.create(
                    iconData,
                    colorRes = R.color.sushi_grey_600,
                    size = itemView.context.resources.getDimensionPixelOffset(
                        R.dimen.iconfont_size
                    )
                )
            )
        }
        // With a separator the label gets tiny femto side margins; without one it gets page-side
        // margins and the separator is removed.
        if (data.shouldShowSeparator == true) {
            zCollapsibleItem.setMargin(R.dimen.sushi_spacing_femto, end = R.dimen.sushi_spacing_femto)
            separator.visibility = View.VISIBLE
        } else {
            zCollapsibleItem.setMargin(
                R.dimen.sushi_spacing_page_side,
                end = R.dimen.sushi_spacing_page_side
            )
            separator.visibility = View.GONE
        }
        // A null buttonGravity falls back to centered, and the gravity only affects the text view.
        val gravity = currentData?.buttonGravity ?: Gravity.CENTER
        zCollapsibleItem.setLayoutGravity(gravity)
    }

    /**
     * Both handlers ignore the clicked view and do nothing when no listener is set or no data is
     * bound.
     */
    private fun onFullWidthClick(clickedView: View) {
        currentData?.let { zCollapsibleButtonActionListener?.onCollapsibleItemClicked(it) }
    }

    private fun onButtonClick(clickedView: View) {
        currentData?.let { zCollapsibleButtonActionListener?.onCollapsibleItemClicked(it) }
    }

}
