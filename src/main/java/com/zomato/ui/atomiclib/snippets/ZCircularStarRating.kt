/*
 * Shows a row of icon-font stars ahead of the rating text views, sized by a named dimension
 * preset. The constructor reads styled attributes for the preset, the star count and the spacing.
 * setRating stores the data, sets visibility, fills the texts and then applies a preset. Applying
 * a preset recomputes star size, text size and often spacing before updateStars rebuilds the star
 * views. All sizing lives in shared mutable fields, so a preset must be applied before updateStars
 * for new sizes to show, and no stars are drawn until ratingData is non-null.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ZStarRatingData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setMarginInInt
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.snippet.commons.R

/**
 * dimenConfig defaults to TYPE_400 and is replaced by the dimenConfig attribute when the XML sets
 * one.
 */
class ZCircularStarRating @JvmOverloads constructor(
        context: Context,
        val attrs: AttributeSet? = null,
        val defStyleAttr: Int = 0,
        val defStyleRes: Int = 0,
        private var dimenConfig: String = RATING_DIMEN_TYPES.TYPE_400
    ) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

        private var starCount = 1
        private var betweenSpacing = 0
        /**
         * inflate with a non-null root attaches the layout to this view and returns the root, so
         * ratingView is this layout itself and the cast in updateStars succeeds.
         */
        private val ratingView: View? = LayoutInflater.from(context).inflate(R.layout.solo_star_rating_view, this)
        private val ratingInfo = ratingView?.findViewById<ZTextView>(R.id.rating_info)
        private val ratingCount = ratingView?.findViewById<ZTextView>(R.id.rating_count)
        /**
         * Held in pixels; setDimensionConfigControllers overwrites textSize and starSize on each
         * preset change, so values set directly last only until the next preset.
         */
        var textSize = 0
        var starSize = 0f
        var ratingData: ZStarRatingData? = null

        init {

            context.theme?.obtainStyledAttributes(
                attrs,
                R.styleable.ZCircularStarRating,
                defStyleAttr,
                defStyleRes
            )?.let { a ->
                dimenConfig = a.getString(R.styleable.ZCircularStarRating_dimenConfig) ?: dimenConfig
                starCount = a.getInt(R.styleable.ZCircularStarRating_starCount, 1)
                // The default is a pixel offset read through getInt. For TYPE_050 through TYPE_700
                // the preset applied next replaces this value, so the attribute only survives for
                // SMALL, MEDIUM, LARGE and unmatched presets.
                betweenSpacing = a.getInt(
                    R.styleable.ZCircularStarRating_betweenSpacing,
                    context.getDimensionPixelOffset(R.dimen.sushi_spacing_pico)
                )

                setDimensionConfigControllers(dimenConfig)
                // During construction ratingData is still null, so this call returns at once;
                // stars first appear after setRating.
                updateStars()
                a.recycle()
            }

        }

        fun setDimenConfig(dimensionConfig: String) {
            setDimensionConfigControllers(dimensionConfig)
            updateStars()
        }

        fun updateStars() {
            // Without data there is no icon to draw, so the existing children and text sizes are
            // left as they are.
            ratingData?: return
            (ratingView as? LinearLayout)?.apply {
                val childCount = this.childCount
                // Removes every child but the last: with four children the range is 0..2, so three
                // views are removed from the front. With no children the range is empty and
                // nothing is removed.
                for (i in 0..childCount - 2) {
                    this.removeViewAt(0)
                }
                // Stars go in at indices 0 until starCount, ahead of the kept child; a starCount
                // of 0 or less adds none.
                for (i in 0 until starCount) {
                    val star = ZIconFontTextView(context).apply {
                        setIconData(this, ratingData!!.iconData)
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, starSize)
                        // Dropping font padding keeps the glyph height close to starSize.
                        includeFontPadding = false
                    }
                    addView(star, i)
                    star.setMarginInInt(
                        end = betweenSpacing
                    )
                }
            }
            // Text sizes are reapplied on each rebuild so they follow the latest preset.
            ratingInfo?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            ratingCount?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }

        private fun setDimensionConfigControllers(dimensionConfig: String) {

            // Stored so that setRating can fall back to the current preset when the data gives no
            // tagSize.
            dimenConfig = dimensionConfig
            when (dimensionConfig) {
                // SMALL, MEDIUM, LARGE and the else branch leave betweenSpacing unchanged, keeping
                // whatever the attribute or an earlier preset set.
                RATING_DIMEN_TYPES.SMALL -> {
                    starSize = context.getDimensionPixelOffset(R.dimen.size_8).toFloat()
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_050)
                }

                RATING_DIMEN_TYPES.MEDIUM -> {
                    starSize = context.getDimensionPixelOffset(R.dimen.size14).toFloat()
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_400)
                }

                RATING_DIMEN_TYPES.LARGE -> {
                    starSize = context.getDimensionPixelOffset(R.dimen.size_20).toFloat()
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_700)
                }

                RATING_DIMEN_TYPES.TYPE_050 -> {
                    betweenSpacing = context.getDimensionPixelOffset(R.dimen.sushi_spacing_nano)
                    starSize = context.getDimensionPixelOffset(R.dimen.star_rating_size_100).toFloat()
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_050)
                }

                RATING_DIMEN_TYPES.TYPE_100 -> {
                    betweenSpacing = context.getDimensionPixelOffset(R.dimen.sushi_spacing_nano)
                    starSize = context.getDimensionPixelOffset(R.dimen.star_rating_size_100).toFloat()
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_050)
                }
                RATING_DIMEN_TYPES.TYPE_200 -> {
                    betweenSpacing = context.getDimensionPixelOffset(R.dimen.spacing_between_3dp)
                    starSize = context.getDimensionPixelOffset(R.dimen.star_rating_size_200).toFloat()
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_100)
                }
                RATING_DIMEN_TYPES.TYPE_300 -> {
                    betweenSpacing = context.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
                    starSize = context.getDimensionPixelOffset(R.dimen.star_rating_size_300).toFloat()
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_200)
                }

                RATING_DIMEN_TYPES.TYPE_400 -> {
                    starSize = context.getDimensionPixelOffset(R.dimen.star_rating_size_400).toFloat()
                    betweenSpacing = context.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_300)
                }

                RATING_DIMEN_TYPES.TYPE_500 -> {
                    starSize = context.getDimensionPixelOffset(R.dimen.star_rating_size_500).toFloat()
                    betweenSpacing = context.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_400)
                }

                RATING_DIMEN_TYPES.TYPE_600 -> {
                    starSize = context.getDimensionPixelOffset(R.dimen.star_rating_size_600).toFloat()
                    betweenSpacing = context.getDimensionPixelOffset(R.dimen.sushi_spacing_mini)
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_800)
                }

                RATING_DIMEN_TYPES.TYPE_700 -> {
                    starSize = context.getDimensionPixelOffset(R.dimen.star_rating_size_700).toFloat()
                    betweenSpacing = context.getDimensionPixelOffset(R.dimen.sushi_spacing_macro)
                    textSize = context.getDimensionPixelOffset(R.dimen.size_20)
                }

                else -> {
                    // Any string not matched above, including an unrecognised tagSize, lands here.
                    starSize = context.getDimensionPixelOffset(R.dimen.star_rating_size_large).toFloat()
                    textSize = context.getDimensionPixelOffset(R.dimen.sushi_textsize_500)
                }
            }
        }

        fun setRating(zStarRatingData: ZStarRatingData?) {
            ratingData = zStarRatingData

            // Shown when either the value or the tag text exists. Otherwise the view is hidden and
            // the previous texts and stars are left in place.
            if((zStarRatingData?.value != null) || (ratingData?.tagText != null)) {
                ratingView?.visibility = View.VISIBLE
            } else {
                ratingView?.visibility = View.GONE
                return
            }

            ratingInfo?.setTextData(zStarRatingData?.ratingValue)
            ratingCount?.setTextData(zStarRatingData?.ratingCount)

            // A null tagSize keeps the current preset, so the stars are still rebuilt with the new
            // icon data at the same size.
            val tagSize = ratingData?.tagSize ?: dimenConfig

            // Applying the preset last means updateStars sees the new ratingData together with the
            // recomputed sizes.
            setDimenConfig(tagSize)

        }
    }
