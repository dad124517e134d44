/*
 * Draws a row of five star items with an optional title and subtitle. Sizes come from a named
 * dimension config, and colours come from styled attributes or RatingData. Construction inflates
 * the layout into this LinearLayout, picks sizes from the config (or from styled attributes when
 * the config is null), reads colours, and pushes size, spacing and colour onto each star. Later
 * calls first change the shared size, spacing and colour fields, then push them again through
 * reInitDraw. setRating then tells each star whether it is full, partly filled or empty. Field
 * changes not followed by reInitDraw never reach the stars.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.RatingData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.snippet.commons.R

/**
 * dimensionConfig defaults to TYPE_100. Passing null selects the CUSTOM path in init, where sizes
 * come from the RatingStarView styled attributes instead of a preset.
 */
class RatingStarView
@JvmOverloads
constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0,
    val defStyleRes: Int = 0,
    dimensionConfig: String? = RATING_DIMEN_TYPES.TYPE_100
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    // Loops run 1 until starCount, so i covers 1 to 5, one pass per star item, and index i - 1
    // addresses ratingItems.
    private val starCount = 6

    // Holds the last applied config key. setRatingData falls back to it when RatingData has no
    // tagSize. Init overwrites it with the constructor value, or with CUSTOM when that value is
    // null.
    private var dimensionConfig: String? = RATING_DIMEN_TYPES.TYPE_100
    // Star size in pixels. Each star's box is this value plus the nano spacing, on both width and
    // height.
    private var starSize = 0F
    // Title and subtitle sizes are pixel values, applied with COMPLEX_UNIT_PX in init and
    // reInitDraw.
    private var titleSize = 0
    private var subtitleSize = 0
    // Colour fields reach the stars only in init and reInitDraw. These starting values are
    // replaced in init whenever the theme can be read.
    private var filledColor = Color.RED
    private var defaultColor = Color.BLACK
    private var starColor = Color.WHITE
    private var starUnfilledColor = Color.WHITE
    // Gap after each star, applied as its end margin. The SMALL, MEDIUM, LARGE, CUSTOM and
    // fallback configs leave it unchanged.
    private var betweenSpacing = 0F
    // Filled in init with the star views in the order one to five, so index 0 is view one.
    private var ratingItems: MutableList<RatingItemV2> = ArrayList<RatingItemV2>(5)
    // Looked up once in init and nullable, so every use goes through ?.
    private val titleView: ZTextView?
    private val subtitleView: ZTextView?
    private val subtitleContainer: ConstraintLayout?
    private val separator: ZSeparator?

    fun setDimensionConfig(dimensionConfig: String) {
        // This call only stores the new sizes. The reInitDraw that follows is what resizes the
        // stars and text, so the two must stay in this order.
        setDimensionConfigControllers(dimensionConfig)
        reInitDraw()
    }

    // Null data leaves the view unchanged. Each colour from the data replaces the current one only
    // when getColorFromData returns non-null; otherwise the earlier colour stays.
    fun setRatingData(data: RatingData?) {
        data?.let {
            var color = getColorFromData(context, it.tagColorData)
            filledColor = color ?: filledColor
            color = getColorFromData(context, it.starColor)
            starColor = color ?: starColor
            color = getColorFromData(context, it.defaultColor)
            defaultColor = color ?: defaultColor
            color = getColorFromData(context, it.starUnfilledColor)
            starUnfilledColor = color ?: starUnfilledColor
            // Colours are set before this call because setDimensionConfig ends in reInitDraw,
            // which copies them onto the stars. A missing tagSize reapplies the current config.
            setDimensionConfig(it.tagSize ?: dimensionConfig!!)
            // Fills the stars and sets the title and subtitle from the same data.
            setRating(it)
        }
    }

    // Maps a config key to star size, text sizes and, for some keys, spacing. It redraws nothing
    // by itself. Keys are compared with ==, which is string equality in Kotlin.
    private fun setDimensionConfigControllers(dimensionConfig: String) {
        this.dimensionConfig = dimensionConfig

        when {
            RATING_DIMEN_TYPES.SMALL == this.dimensionConfig -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_small).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_small)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_small)
            }
            RATING_DIMEN_TYPES.MEDIUM == this.dimensionConfig -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_medium).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_medium)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_medium)
            }
            RATING_DIMEN_TYPES.LARGE == this.dimensionConfig -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_large).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_large)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_large)
            }
            // TYPE_050 loads exactly the same dimens as TYPE_100.
            RATING_DIMEN_TYPES.TYPE_050 == this.dimensionConfig -> {
                betweenSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro).toFloat()
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_100).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_100)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_100)
            }
            RATING_DIMEN_TYPES.TYPE_100 == this.dimensionConfig -> {
                betweenSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro).toFloat()
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_100).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_100)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_100)
            }
            RATING_DIMEN_TYPES.TYPE_200 == this.dimensionConfig -> {
                betweenSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro).toFloat()
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_200).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_200)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_200)
            }
            RATING_DIMEN_TYPES.TYPE_300 == this.dimensionConfig -> {
                betweenSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro).toFloat()
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_300).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_300)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_300)
            }
            // TYPE_400 to TYPE_700 each get their own star size but all reuse the 400 text size.
            // TYPE_700 uses macro spacing instead of mini.
            RATING_DIMEN_TYPES.TYPE_400 == this.dimensionConfig -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_400).toFloat()
                betweenSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_mini).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
            }
            RATING_DIMEN_TYPES.TYPE_500 == this.dimensionConfig -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_500).toFloat()
                betweenSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_mini).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
            }
            RATING_DIMEN_TYPES.TYPE_600 == this.dimensionConfig -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_600).toFloat()
                betweenSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_mini).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
            }
            RATING_DIMEN_TYPES.TYPE_700 == this.dimensionConfig -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_700).toFloat()
                betweenSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_macro).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
                subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
            }
            // CUSTOM reads the ZMenuRating styleable from the constructor attrs with no default
            // style resource. If the theme is null, the sizes stay as they were.
            RATING_DIMEN_TYPES.CUSTOM == this.dimensionConfig -> {
                context.theme?.obtainStyledAttributes(
                    attrs,
                    R.styleable.ZMenuRating,
                    defStyleAttr,
                    0
                )?.let { a ->
                    starSize = a.getDimension(
                        R.styleable.ZMenuRating_customStarSize,
                        getDimensionPixelOffset(context, R.dimen.star_rating_size_200).toFloat()
                    )
                    // Title and subtitle both read customTextSize, so in this branch they always
                    // match. getDimension returns a float, which is truncated to whole pixels.
                    titleSize = a.getDimension(
                        R.styleable.ZMenuRating_customTextSize,
                        getDimensionPixelOffset(
                            context,
                            R.dimen.star_rating_text_size_200
                        ).toFloat()
                    )
                        .toInt()
                    subtitleSize = a.getDimension(
                        R.styleable.ZMenuRating_customTextSize,
                        getDimensionPixelOffset(
                            context,
                            R.dimen.star_rating_text_size_200
                        ).toFloat()
                    )
                        .toInt()
                    a.recycle()
                }
            }
            else -> {
                // Unknown keys fall back to the large star and title size. subtitleSize and
                // spacing keep their previous values.
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_large).toFloat()
                titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_large)
            }
        }
    }


    // Example for a rating of 3.4: i = 1 to 3 satisfy i <= 3.4 and are filled. At i = 4, 3 < 3.4
    // <= 4, so that star gets the fraction 0.4. At i = 5, i - 1 < rating fails, so the star is
    // reset. A rating of 0 or below resets all five stars, and a rating above 5 fills all five.
    fun setRating(rating: Double) {
        for (i in 1 until starCount) {
            if (i <= rating) {
                // The ?. skips a star whenever getSafely gives null.
                getSafely(ratingItems, i - 1)?.fillStarCompletly()
            } else {
                // Fractional part of the rating, used only by the one star that straddles it. A
                // whole rating such as 3.0 has no straddling star, so star 4 is reset.
                val anotherRating = rating - rating.toInt()
                if (i > rating && i - 1 < rating && rating <= i) {
                    getSafely(ratingItems, i - 1)?.fillPartially(anotherRating)
                } else if (i > rating) {
                    getSafely(ratingItems, i - 1)?.fillStarToDefaultState()
                }
            }
        }
    }

    // Uses the same fill rule as setRating(Double), with a null value treated as 0.0 so every star
    // is reset. It also shows or hides the title and subtitle.
    fun setRating(rating: RatingData) {
        val maxRating = rating.value ?: 0.0
        for (i in 1 until starCount) {
            if (i <= maxRating) {
                getSafely(ratingItems, i - 1)?.fillStarCompletly()
            } else {
                val anotherRating = maxRating - maxRating.toInt()
                if (i > maxRating && i - 1 < maxRating && maxRating <= i) {
                    getSafely(ratingItems, i - 1)?.fillPartially(anotherRating)
                } else if (i > maxRating) {
                    getSafely(ratingItems, i - 1)?.fillStarToDefaultState()
                }
            }
        }

        val title = rating.tagText
        val titleText = title?.text
        // The title is hidden when tagText or its text is null or empty. Otherwise it is shown
        // with the default text colour attribute.
        if (title == null || titleText == null || titleText.isEmpty()) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.visibility = View.VISIBLE
            titleView?.setTextData(
                ZTextData.create(
                    23,
                    rating.tagText,
                    colorAttr = R.attr.color_text_default
                )
            )
        }

        val subtitle = rating.subtitle
        val subTitleText = subtitle?.text
        // A missing subtitle hides both the container and the view. The separator is updated only
        // when a subtitle is shown: it is shown when shouldUnderline is true, and hidden when it
        // is false or null.
        if (subtitle == null || subTitleText == null || subTitleText.isEmpty()) {
            subtitleContainer?.visibility = View.GONE
            subtitleView?.visibility = View.GONE
        } else {
            subtitleContainer?.visibility = View.VISIBLE
            subtitleView?.visibility = View.VISIBLE
            subtitleView?.setTextData(
                ZTextData.create(
                    23,
                    rating.subtitle,
                    colorRes = R.color.sushi_grey_400
                )
            )
            if (rating.shouldUnderline == true) {
                separator?.visibility = View.VISIBLE
            } else {
                separator?.visibility = View.GONE
            }
        }
    }

    /**
     * inflates the layout, reads the styled attributes
     * and applies sizes and colours to the star items
     */
    init {
        // Inflating with this as the root attaches the layout to this view, and v is then used to
        // find the child views.
        val v = LayoutInflater.from(context).inflate(R.layout.rating_star_view, this)
        titleView = v?.findViewById(R.id.ratingText)
        subtitleView = v?.findViewById(R.id.ratingSubtitle)
        subtitleContainer = v?.findViewById(R.id.subtitleContainer)

        // Set from the theme before the styled attributes are read, so filledColor holds a themed
        // colour even when context.theme is null and the attribute block is skipped.
        filledColor = ResourceThemeResolver.getThemedColorFromAttr(
            context,
            R.attr.themeColor400
        )

        separator = v?.findViewById(R.id.separator)
        // Small-size defaults that stand if the theme is null. Otherwise the block below replaces
        // them.
        betweenSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro).toFloat()
        starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_small).toFloat()
        titleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_small)
        subtitleSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_small)

        context.theme?.obtainStyledAttributes(
            attrs,
            R.styleable.RatingStarView,
            defStyleAttr,
            defStyleRes
        )?.let { a ->
            this.dimensionConfig = dimensionConfig
            // Inside this block, dimensionConfig is the constructor parameter, not the field. A
            // null parameter selects CUSTOM and reads sizes from the RatingStarView attributes,
            // each falling back to the small dimens.
            if (dimensionConfig == null) {
                this.dimensionConfig = RATING_DIMEN_TYPES.CUSTOM
                starSize = a.getDimension(
                    R.styleable.RatingStarView_customRatedBlockSize,
                    getDimensionPixelOffset(context, R.dimen.star_rating_size_small).toFloat()
                )
                titleSize = a.getDimension(
                    R.styleable.RatingStarView_customTitleSize,
                    getDimensionPixelOffset(context, R.dimen.star_rating_text_size_small).toFloat()
                ).toInt()
                subtitleSize = a.getDimension(
                        R.styleable.RatingStarView_customSubtitleSize,
                        getDimensionPixelOffset(context, R.dimen.star_rating_text_size_small).toFloat()
                    ).toInt()
            } else {
                // Non-null configs use the preset table, while attrs still supply the colours and
                // spacing below.
                setDimensionConfigControllers(dimensionConfig)
            }

            filledColor = a.getColor(
                R.styleable.RatingStarView_ratedBlockFilledColor,
                ResourceThemeResolver.getThemedColorFromAttr(
                    context,
                    R.attr.themeColor400
                )
            )

            starColor = a.getColor(R.styleable.RatingStarView_starColor, Color.WHITE)

            starUnfilledColor = a.getColor(R.styleable.RatingStarView_starUnfilledColor, Color.WHITE)

            defaultColor = a.getColor(
                R.styleable.RatingStarView_ratedBlockEmptytColor,
                ContextCompat.getColor(context, R.color.sushi_grey_400)
            )

            // Read after the config is applied, so this attribute, or micro spacing by default,
            // replaces whatever spacing the config chose. For example, TYPE_400 picks mini, but
            // init ends with micro unless ratedBlockbetweenSpacing is set.
            betweenSpacing =
                a.getDimension(
                    R.styleable.RatingStarView_ratedBlockbetweenSpacing,
                    getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro).toFloat()
                )
            // Every read from a happens before this recycle, which ends its use.
            a.recycle()
        }

        v?.let {
            // The order of these adds fixes the index used by setRating: view one is index 0 and
            // view five is index 4.
            ratingItems.add(v.findViewById(R.id.one))
            ratingItems.add(v.findViewById(R.id.two))
            ratingItems.add(v.findViewById(R.id.three))
            ratingItems.add(v.findViewById(R.id.four))
            ratingItems.add(v.findViewById(R.id.five))
        }

        ratingItems.forEach { item ->
            val params: ViewGroup.LayoutParams = item.layoutParams
            // Example: a starSize of 20 px with a nano spacing of 2 px gives a 22 px square box.
            params.width = starSize.toInt() + getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano)
            params.height = starSize.toInt() + getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano)

            // The end margin is set only when the layout params support margins. Other params keep
            // their spacing.
            if (params is ViewGroup.MarginLayoutParams) {
                params.setMarginEnd(betweenSpacing.toInt())
            }

            // Reassigning the params makes the item pick up the new size. Changing the fields
            // alone would not.
            item.layoutParams = params
            item.filledColor = filledColor
            item.defaultColor = defaultColor
            item.starColor = starColor
            item.starUnfilledColor = starUnfilledColor
        }

        // Title and subtitle get their text sizes here. reInitDraw sets both title and subtitle.
        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        subtitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize.toFloat())
    }

    /**
     * reapplies the current sizes, spacing and colours to the star items
     * and the current text sizes to the title and subtitle
     */
    fun reInitDraw() {
        // Repeats the sizing and colour steps of the loop in init, so the two must change
        // together. item?.let skips any null entry in the list.
        ratingItems.forEach { item ->
            item?.let {
                val params = item.layoutParams
                params.width = starSize.toInt() + getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano)
                params.height = starSize.toInt() + getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano)
                if (params is ViewGroup.MarginLayoutParams) {
                    params.setMarginEnd(betweenSpacing.toInt())
                }

                item.layoutParams = params
                item.filledColor = filledColor
                item.starColor = starColor
                item.defaultColor = defaultColor
                item.starUnfilledColor = starUnfilledColor
            }
        }

        titleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize.toFloat())
        subtitleView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleSize.toFloat())
    }

    /**
     * this is a user interface method to set the custom star size from the view
     * note - setting via this function will override any kind of other alteration the view do under
     * dimension config
     */
    fun setCustomStarDimension(dimension: Int) {
        // Sets a square of exactly dimension pixels, without the nano padding the other paths add,
        // and leaves margins and colours alone. Any later reInitDraw, including one reached
        // through setDimensionConfig or setRatingData, resets the size from starSize.
        ratingItems.forEach {
            val param = it.layoutParams
            param.width = dimension
            param.height = dimension
            it.layoutParams = param
        }
    }
}
