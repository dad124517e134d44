/*
 * Shows a row of tappable rating images in a flow layout, one image per item, and keeps the
 * selection in each item's selected flag. setData rebuilds every child from the item list, sizing
 * each image and picking its selected or unselected picture. A click then marks one item selected,
 * notifies the interaction and redraws all children. Children are matched to items by index, which
 * holds because setData removes the old views and adds one view per item in list order.
 * setSelectedRating must be called before setData to take effect, since only setData reads it.
 */
package com.zomato.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import com.zomato.chatsdk.chatsdk.ViewScaleAnimator
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.FeedbackRatingViewData
import com.zomato.chatsdk.chatuikit.helpers.setHapticFeedback
import com.zomato.ui.atomiclib.molecules.FlowLayout
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.setImageData
import com.zomato.zimageloader.ZImageLoader

class FeedbackRateView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyleAttributes: Int = 0,
) : FlowLayout(context, attributeSet, defaultStyleAttributes) {
    /**
     * The same list object the caller passed, so clicks change the selected flags on the caller's
     * items.
     */
    private var ratingItems: List<FeedbackRatingViewData>? = null
    private var interaction: FeedbackRateInteraction? = null
    private var selectedRating: Int? = null
    /**
     * When false, clicks are ignored entirely, with no animation, haptics, callback or redraw.
     */
    private var ratingEnabled = true

    /**
     * Default width and height of each image in pixels; the padding below is applied equally on
     * all four sides.
     */
    private val itemSize = resources.getDimensionPixelOffset(R.dimen.size_36)
    private val itemPadding = resources.getDimensionPixelOffset(R.dimen.z_triangle_half_width)

    fun setSelectedRating(rating: Int) {
        selectedRating = rating
    }

    fun setData(
        rateItems: List<FeedbackRatingViewData>?,
    ) {
        // A null list returns early and leaves the previous items and views in place.
        rateItems ?: return
        ratingItems = rateItems
        removeAllViews()
        for (data in rateItems) {
            getContext()?.let { context ->
                val selectedImageData = data.selectedData
                val imageView =
                    AppCompatImageView(context).apply {
                        // Width and height each come from the selected image's dp size when it is
                        // given, else itemSize; for example, a selected width of 40 with no height
                        // gives 40dp converted to pixels wide and itemSize tall.
                        layoutParams =
                            FlowLayout.LayoutParams(
                                if (selectedImageData != null &&
                                    selectedImageData.width != null
                                ) {
                                    selectedImageData.width?.dpToPX() ?: itemSize
                                } else {
                                    itemSize
                                },
                                if (selectedImageData != null &&
                                    selectedImageData.height != null
                                ) {
                                    selectedImageData.height?.dpToPX() ?: itemSize
                                } else {
                                    itemSize
                                },
                            )
                        scaleType = ImageView.ScaleType.FIT_XY
                        setPadding(itemPadding, itemPadding, itemPadding, itemPadding)
                        // A matching selectedRating forces the selected image but leaves
                        // data.selected unchanged.
                        if (selectedRating == null || data.rating != selectedRating) {
                            setImageData(
                                if (data.selected) data.selectedData else data.unSelectedData,
                            )
                        } else {
                            setImageData(data.selectedData)
                        }
                    }
                // Preload the image for the opposite selection state
                (if (data.selected) data.unSelectedData else data.selectedData).run {
                    ZImageLoader.loadImage(
                        context,
                        url,
                        null,
                        crossFadeConfig?.toImageLoaderCrossFadeConfig(),
                    )
                }
                imageView.bindClickListener(data)
                addView(imageView)
            }
        }
    }

    /**
     * Shows every unselected picture but clears no selected flag, so the next click redraw or
     * setData can show the old selection again.
     */
    fun resetImages() {
        ratingItems?.forEachIndexed { index, data ->
            val child = getChildAt(index)
            if (child is ImageView) {
                child.setImageData(data.unSelectedData)
            }
        }
    }

    private fun AppCompatImageView.bindClickListener(data: FeedbackRatingViewData) {
        setOnClickListener {
            if (!ratingEnabled) return@setOnClickListener
            // The animator is a shared instance created on the first click and reused afterwards.
            if (ViewScaleAnimator.instance == null) {
                ViewScaleAnimator.instance = ViewScaleAnimator()
            }
            ViewScaleAnimator.instance?.startScaleAnimation(it, 0.7f, 0.2f, 0.1f)
            setHapticFeedback()
            // Only an unselected item changes state: all flags are cleared and then this one is
            // set. Tapping 4 while 3 is selected leaves only 4 selected, while tapping the
            // selected item again keeps it selected.
            if (!data.selected) {
                ratingItems?.let { items ->
                    for (item in items) {
                        item.selected = false
                    }
                }
                data.selected = !data.selected
            }
            // Fires on every enabled click, including repeat taps on the selected item, after the
            // flags change but before the images are redrawn.
            interaction?.onRatingSelected(data)
            // Redraws each child from the flag of the item at the same index, so the previously
            // selected image switches back to unselected.
            ratingItems?.forEachIndexed { index, item ->
                val child = getChildAt(index)
                if (child is ImageView) {
                    child.setImageData(
                        if (item.selected) item.selectedData else item.unSelectedData,
                    )
                }
            }
        }
    }

    fun setInteraction(interaction: FeedbackRateInteraction) {
        this.interaction = interaction
    }

    fun setRatingEnabled(isEnabled: Boolean) {
        ratingEnabled = isEnabled
    }

    /**
     * Receives the tapped item, whose selected flag is already true when this is called.
     */
    interface FeedbackRateInteraction {
        fun onRatingSelected(data: FeedbackRatingViewData)
    }
}
