/*
 * Shows a title, a subtitle and an optional star image, inflated from text_rating_view into this
 * LinearLayout. The star drawable is set once at construction. setRatingSnippetData then binds the
 * text and toggles the star for each item, and hides the whole view when it is given null.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.snippet.commons.R

class ZTextRatingView @JvmOverloads constructor(context: Context, val attrs: AttributeSet? = null, val defStyleAttr: Int = 0, val defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflating with this as root attaches the layout and returns this view, so rootView's
     * visibility is the visibility of the whole component.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.text_rating_view, this)
    private val titleView = rootView.findViewById<ZTextView>(R.id.ratingStarItemTitle)
    private val subtitleView = rootView.findViewById<ZTextView>(R.id.ratingStarItemSubtitle)
    private val starImageView = rootView.findViewById<ZRoundedImageView>(R.id.ratingStar)

    init {
        // The star image is fixed here. Binding later only shows or hides it and never changes the
        // drawable.
        val ratingStar = resources.getDrawable(R.drawable.feedback_rating_star)
        starImageView.setImageDrawable(ratingStar)
    }

    fun setRatingSnippetData(ratingItemData: TextRatingItemData?) {
        if (ratingItemData != null) {
            rootView.visibility = VISIBLE
            // The title uses text type 33 and the subtitle type 13, so the two lines are styled
            // differently.
            titleView.setTextData(ZTextData.create(
                type = 33,
                textData = ratingItemData.title
            ))
            subtitleView.setTextData(ZTextData.create(
                type = 13,
                textData = ratingItemData.subtitle
            ))
            // showStarDrawable is nullable, and both null and false hide the star with GONE, so it
            // takes no space.
            if (ratingItemData.showStarDrawable == true) {
                starImageView.visibility = VISIBLE
            } else {
                starImageView.visibility = GONE
            }
        } else {
            // Null data collapses the whole view. A later non-null call makes it visible again.
            rootView.visibility = GONE
        }
    }
}
