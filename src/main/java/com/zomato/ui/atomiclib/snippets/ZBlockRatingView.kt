/*
 * Shows a block rating: a star icon, a title, and a subtitle that becomes tappable when both an
 * interaction and a subtitle click action exist. The layout is inflated into this LinearLayout at
 * construction, and init looks up the four child views. setRatingSnippetData rebinds every child
 * and resets the click state and separator first, so a reused view never keeps a listener from an
 * earlier bind.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.snippet.commons.R

class ZBlockRatingView @JvmOverloads
constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0,
    val defStyleRes: Int = 0,
    val interaction: ZBlockRatingViewInteraction? = null
) : LinearLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {
    // Because inflate is given a root, it returns that root, so containerView is this view itself
    // and its visibility hides the whole component.
    private val containerView = LayoutInflater.from(context).inflate(R.layout.block_rating_view, this)
    private val starIconView: ZIconFontTextView
    private val titleView: ZTextView
    private val subtitleView: ZTextView
    private val subtitleSeparator: ZSeparator

    init {
        starIconView = containerView.findViewById(R.id.ratingStarItemFont)
        titleView = containerView.findViewById(R.id.ratingStarItemTitle)
        subtitleView = containerView.findViewById(R.id.ratingSubtitle)
        subtitleSeparator = containerView.findViewById(R.id.ratingSubtitleSeparator)
    }

    fun setRatingSnippetData(ratingItemData: BlockRatingItemData?) {
        if (ratingItemData != null) {
            containerView.visibility = View.VISIBLE
            // apply changes the caller's iconData object in place, so the starBgColor override
            // also remains on the input data.
            val iconData = ratingItemData.iconData?.apply {
                color = (ratingItemData.starBgColor) ?: color
            }
            starIconView.setIconData(iconData)
            val displayMetrics = resources.displayMetrics
            val dpi = displayMetrics.densityDpi
            // At 400 dpi or lower, the icon size is forced to dimen_14; above that, the size set
            // by setIconData or the layout is kept.
            if (dpi <= 400) {
                starIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen_14))
            }
            setTextData(titleView, ZTextData.create(33, textData = ratingItemData.titleData, colorRes = R.color.sushi_grey_900))
            // Reset before the conditional block so that a rebind without a click action clears
            // the separator and the old listener.
            subtitleSeparator.visibility = View.GONE
            containerView.setOnClickListener(null)
            containerView.isClickable = false
            // The link state needs both a non-null interaction and a subtitle click action;
            // otherwise the container stays non-clickable.
            interaction?.let { interaction ->
                ratingItemData.subtitleData?.clickAction?.let { clickAction ->
                    subtitleSeparator.visibility = View.VISIBLE
                    containerView.setOnClickListener {
                        interaction.onBlockRatingClicked(clickAction)
                    }
                    subtitleView.setMargin(null, R.dimen.size_3_and_half, null, null)
                }
            }
            // A fresh TextData copies only the subtitle's text, color and font, with grey 500 as
            // the fallback color.
            setTextData(subtitleView, ZTextData.create(23, textData = TextData(
                ratingItemData.subtitleData?.text,
                ratingItemData.subtitleData?.color,
                ratingItemData.subtitleData?.font), colorRes = R.color.sushi_grey_500))
        } else {
            // A null item hides the whole view; the children keep whatever was last bound.
            containerView.visibility = View.GONE
        }
    }

    // Extends RatingSnippetInteraction, so implementers handle those callbacks as well as
    // block-rating clicks from both this view and V4RatingItemView.
    interface ZBlockRatingViewInteraction : RatingSnippetItem.RatingSnippetInteraction {
        fun onBlockRatingClicked(data: ActionItemData)
    }
}
