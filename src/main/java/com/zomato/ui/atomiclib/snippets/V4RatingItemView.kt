/*
 * Renders one rating chip: an outlined, rounded container with a top section tinted from the bound
 * data, a styled title, and an optional white star. The init block inflates the layout, clips the
 * top and bottom sections, paints the star, and installs a single tracked click listener. setData
 * stores the data that the click and tracking callbacks read later, so before the first non-null
 * bind, tracking yields null and clicks do nothing. setDataWithVisibility wraps setData and hides
 * the whole view when given null.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.zomato.ui.atomiclib.atom.StarView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextViewType
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.uitracking.TrackingDataProvider
import com.zomato.ui.atomiclib.utils.clipBottomView
import com.zomato.ui.atomiclib.utils.clipTopView
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.setOnClickListenerWithTracking
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.snippet.commons.R

class V4RatingItemView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var interaction: ZBlockRatingView.ZBlockRatingViewInteraction? = null

) : ConstraintLayout(ctx, attrs, defStyleAttr), DataBindable<V4RatingData> {
    /**
     * Nullable because findViewById returns null when the inflated layout lacks the id; every
     * later use goes through safe calls.
     */
    private val topContainer: ViewGroup?
    private val titleView: StaticTextView?
    private val starView: StarView?
    private var ratingData: V4RatingData? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.v4_rating_item, this, true)
        topContainer = findViewById(R.id.topContainer)
        titleView = findViewById(R.id.title)
        starView = findViewById(R.id.star_view)
        val bottomContainer = findViewById<ViewGroup>(R.id.bottomContainer)

        topContainer.clipTopView(
            cornerRadius = resources.getDimension(R.dimen.sushi_spacing_macro),
        )
        bottomContainer?.clipBottomView(
            cornerRadius = resources.getDimension(R.dimen.sushi_spacing_macro)
        )
        // The star is always drawn fully filled, with its fill, default and border colors all
        // white, so the data never changes its look; setData only toggles its visibility.
        starView?.setStar(
            partialFillPercent = 100.0,
            filledColor = getResolvedColorToken(context, ColorToken.COLOR_BASE_WHITE),
            defaultColor = getResolvedColorToken(context, ColorToken.COLOR_BASE_WHITE),
            borderColor = getResolvedColorToken(context, ColorToken.COLOR_BASE_WHITE),
            strokeWidth = resources.getDimension(com.zomato.ui.atomiclib.R.dimen.corner_stroke_one)
        )
        // Transparent fill with a thin translucent white stroke, using the same corner radius as
        // the clipped top and bottom sections so the outline follows their corners.
        setRoundedRectangleBackgroundDrawableWithStroke(
            getResolvedColorToken(context, ColorToken.COLOR_BASE_TRANSPARENT),
            resources.getDimension(R.dimen.sushi_spacing_macro),
            resources.getColor(R.color.color_white_trans_forty),
            resources.getDimensionPixelSize(R.dimen.dimen_point_five)
        )
        // Both lambdas read ratingData when the click happens, so this one listener stays correct
        // across rebinds without being reinstalled.
        setOnClickListenerWithTracking(
            { getTrackingData(this) },
            { clickedView -> handleClick(this, clickedView) }
        )
    }

    /**
     * Null is ignored entirely, so the previous data, colors and text stay on screen; use
     * setDataWithVisibility to hide instead.
     */
    override fun setData(t: V4RatingData?) {
        t?.let {
            ratingData = t
            // Falls back to transparent when the data has no color or it cannot be resolved.
            topContainer?.setBackgroundColor(
                getColorFromData(context, t.color) ?: getResolvedColorToken(
                    context, ColorToken.COLOR_BASE_TRANSPARENT
                )
            )
            titleView?.setTextViewType(43)
            titleView?.setText(t.title?.text)
            titleView?.setTextColor(
                getColorFromData(context, t.title?.color)
                    ?: getResolvedColorToken(context, ColorToken.COLOR_BASE_WHITE)
            )
            // Defaults to a single line, and longer titles are cut with a trailing ellipsis.
            titleView?.setMaxLines(t.title?.maxLines ?: 1)
            titleView?.setEllipsize(TextUtils.TruncateAt.END)
            // Only the presence of suffixIcon matters; its contents are not read, because the
            // star's look was fixed in init.
            if (t.title?.suffixIcon != null) {
                starView?.visibility = View.VISIBLE
            } else {
                starView?.visibility = View.GONE
            }
        }
    }

    /**
     * Unlike setData, null hides the view, so no stale content from an earlier bind stays visible.
     */
    fun setDataWithVisibility(t: V4RatingData?) {
        if (t == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        setData(t)
    }

    private companion object {
        /**
         * The stored V4RatingData itself acts as the tracking provider.
         */
        private fun getTrackingData(view: V4RatingItemView): TrackingDataProvider? {
            return view.ratingData
        }

        /**
         * Does nothing unless both a click action and an interaction are present; the click goes
         * to the same onBlockRatingClicked callback that ZBlockRatingView uses.
         */
        private fun handleClick(view: V4RatingItemView, clickedView: View) {
            val clickAction = view.ratingData?.clickAction
            if (clickAction != null) {
                view.interaction?.onBlockRatingClicked(clickAction)
            }
        }
    }
}
