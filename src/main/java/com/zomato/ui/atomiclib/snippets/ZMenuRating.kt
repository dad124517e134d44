/*
 * Draws a five-star rating with an optional tag text and subtitle, inflated from a layout into
 * this view. The constructor picks a size preset and colors from XML attributes and sizes the five
 * star views. Later, setRatingData or setRating pick a preset from the data, fill the stars by the
 * rating value and bind the texts. Size, spacing and colors live in shared fields that
 * setDimensionConfigControllers writes and setDimensionConfig pushes onto the stars, so those
 * fields must be set before that push. The last preset applied is remembered and becomes the
 * fallback for data that carries no size.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.BarRatingData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.RatingData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getResolvedColorToken
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.snippet.commons.R

/**
 * Every size and color field below is mutable view state shared by the constructor, the preset
 * code and the binding methods, so the order of calls decides which value wins.
 */
class ZMenuRating @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = 0,
    val defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Exclusive upper bound for the star loops: positions run 1 until 6, that is 1 to 5, one for
     * each entry in stars.
     */
    private val starCount = 6
    /**
     * Placeholder until init resolves it from the theme and the starFilledColor attribute; both
     * setRatingData overloads overwrite it again from the data.
     */
    private var filledColor = Color.RED
    private var defaultColor = Color.BLACK
    /**
     * Name of the active size preset. After init it is never null (TYPE_100, the attribute value,
     * or MEDIUM), which the dimenConfig!! fallbacks in both setRatingData overloads rely on.
     */
    private var dimenConfig: String? = null

    /**
     * Filled in init from the ids one to five in order, so index i holds the star for position i +
     * 1.
     */
    private val stars = ArrayList<RatingItemV4>(5)
    private val ratingContainer: LinearLayout
    private var ratingText: StaticTextView? = null
    private var ratingSubtitle: StaticTextView? = null
    private var subtitleContainer: LinearLayout? = null
    private var separator: ZSeparator? = null
    private var starsContainer: LinearLayout? = null


    //dimensions
    private var starSpacing = 0f
    /**
     * Star edge and text sizes in pixels, overwritten by each preset before setDimensionConfig
     * applies them.
     */
    private var starSize = 0f
    private var textSize = 0
    private var subtitleTextSize = 0


    init {
        // Starting preset, replaced below when the theme is present by the dimenConfig attribute
        // or MEDIUM.
        dimenConfig = RATING_DIMEN_TYPES.TYPE_100
        // Inflating with this as the root attaches the layout's children here, so view is this
        // view and the lookups below search its children.
        val view = LayoutInflater.from(context).inflate(R.layout.menu_rating, this)
        ratingContainer = findViewById(R.id.ratingContainer)
        ratingText = view?.findViewById(R.id.ratingText)
        ratingSubtitle = view?.findViewById(R.id.ratingSubtitle)
        subtitleContainer = view?.findViewById(R.id.subtitleContainer)
        filledColor = getResolvedColorToken(context, ColorToken.COLOR_DISH_RATING_ICON)
        separator = view?.findViewById(R.id.separator)
        starsContainer = view?.findViewById(R.id.stars_container)


        //default dimensions

        starSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_pico).toFloat()
        // These defaults are overwritten by setDimensionConfigControllers below whenever the theme
        // is present.
        starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_small).toFloat()
        textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_small)
        subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_small)

        // Get the default rating config from styled attributes
        context.theme?.let { theme ->
            val a = theme.obtainStyledAttributes(
                attrs, R.styleable.ZMenuRating, defStyleAttr, defStyleRes
            )
            a?.let {
                // getString returns null when the attribute is unset; the elvis below then falls
                // back to MEDIUM, which setDimensionConfigControllers stores back into
                // dimenConfig.
                dimenConfig = it.getString(R.styleable.ZMenuRating_dimenConfig)

                setDimensionConfigControllers(dimenConfig ?: RATING_DIMEN_TYPES.MEDIUM)

                // Runs after the preset, so the attribute colors win; the color-token value set
                // above is replaced here by starFilledColor or, if that is absent, themeColor400.
                filledColor = it.getColor(
                    R.styleable.ZMenuRating_starFilledColor, ResourceThemeResolver.getThemedColorFromAttr(
                        context, R.attr.themeColor400
                    )
                )
                defaultColor = it.getColor(
                    R.styleable.ZMenuRating_starDefaultColor,
                    getResolvedColorToken(context, ColorToken.COLOR_DISH_RATING_BACKGROUND)
                )
                // Read after setDimensionConfigControllers, so betweenSpacing (default
                // sushi_spacing_pico) replaces any spacing a TYPE_ preset set during construction.
                starSpacing = it.getDimension(
                    R.styleable.ZMenuRating_betweenSpacing,
                    getDimensionPixelOffset(context, R.dimen.sushi_spacing_pico).toFloat()
                )
                // The TypedArray is recycled once read; the CUSTOM preset obtains its own array
                // separately.
                it.recycle()
            }
        }

        view?.let {
            stars.add(it.findViewById(R.id.one))
            stars.add(it.findViewById(R.id.two))
            stars.add(it.findViewById(R.id.three))
            stars.add(it.findViewById(R.id.four))
            stars.add(it.findViewById(R.id.five))
        }


        // Applies size, spacing as start margin and both colors to every star; unlike
        // setDimensionConfig, this does not set the subtitle text size.
        stars.forEach {
            val lp = it.layoutParams
            lp.height = starSize.toInt()
            lp.width = starSize.toInt()
            if(lp is MarginLayoutParams) {
                lp.setMarginStart(starSpacing.toInt())
            }
            it.layoutParams = lp
            it.filledColor = filledColor
            it.defaultColor = defaultColor
        }
        ratingText?.setTextSize(textSize)
    }

    /**
     * Selects a preset and pushes the resulting fields onto the stars and texts. Colors are taken
     * from the fields, so callers set filledColor first.
     */
    private fun setDimensionConfig(dimensionConfig: String) {
        setDimensionConfigControllers(dimensionConfig)
        stars.forEach {
            val lp = it.layoutParams
            if (lp is MarginLayoutParams) {
                lp.setMarginStart(starSpacing.toInt())
            }
            val sizeInt = starSize.toInt()
            // Layout params are reassigned only when the size changed, so a preset that keeps the
            // same star size does not request a new layout.
            if (sizeInt != lp.width || sizeInt != lp.height) {
                lp.width = sizeInt
                lp.height = sizeInt
                it.layoutParams = lp
            }
            it.defaultColor = defaultColor
            it.filledColor = filledColor
        }
        ratingText?.setTextSize(textSize)
        ratingSubtitle?.setTextSize(subtitleTextSize)
    }


    /**
     * Styles ratingContainer as a rounded, stroked box, and any missing color falls back to the
     * dish-rating tokens. It returns early when neither outer color is set, though setRatingData
     * only calls it when one is.
     */
    private fun setOuterRatingContainer(rating: BarRatingData) {
        if (rating.outerContainerBorderColor == null && rating.outerContainerBackgroundColor == null) return
        val verticalPadding = getDimensionPixelOffset(context, R.dimen.size_3)
        val startPadding = getDimensionPixelOffset(context, R.dimen.size_4)
        // Wider end padding (size_6 instead of size_3) when a tag text is shown.
        val endPadding = if(rating.tagText?.text?.isNotEmpty() == true) {
            getDimensionPixelOffset(context, R.dimen.size_6)
        } else {
            getDimensionPixelOffset(context, R.dimen.size_3)
        }
        ratingContainer.setPadding(startPadding, verticalPadding, endPadding, verticalPadding)
        ratingContainer.setRoundedRectangleBackgroundDrawableWithStroke(
            getColorFromData(context, rating.outerContainerBackgroundColor) ?: getResolvedColorToken(
                context,
                ColorToken.COLOR_DISH_RATING_BACKGROUND
            ),
            getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro).toFloat(),
            getColorFromData(context, rating.outerContainerBorderColor) ?: getResolvedColorToken(
                context,
                ColorToken.COLOR_DISH_RATING_BORDER
            ),
            getDimensionPixelOffset(context, R.dimen.dimen_point_five)
                .toFloat()
        )
    }

    /**
     * Worked example: value 3.4 fills stars 1 to 3, fills star 4 to 0.4 because 3 < 3.4 < 4, and
     * resets star 5. A null value counts as 0.0 and leaves all five stars in the default state;
     * values of 5 or more fill every star.
     */
    private fun setRatingStars(rating: BarRatingData) {
        val rate = rating.value ?: 0.0
        for (position in 1 until starCount) {
            val star = stars.getSafely(position - 1)
            // Colors are refreshed from the data before each fill; both setRating overloads skip
            // this step.
            star?.updateColors(rating)
            if (position <= rate) {
                star?.fillStarCompletly()
            } else if (position > rate && position - 1 < rate && rate <= position) {
                star?.fillPartially(rate - rate.toInt())
            } else if (position > rate) {
                star?.fillStarToDefaultState()
            }
        }
    }

    /**
     * This method is used to bind the title and subtitle texts of the rating widget.
     */
    fun bindTexts(rating: RatingData) {
        // INVISIBLE rather than GONE keeps the tag text's space in the layout.
        if (rating.tagText?.text.isNullOrEmpty()) {
            ratingText?.visibility = View.INVISIBLE
        } else {
            ratingText?.visibility = View.VISIBLE
            ratingText?.setTextData(
                ZTextData.create(21, rating.tagText)
            )
        }
        // With no subtitle, both the container and the text collapse, and the separator's
        // visibility is left as it was.
        if (rating.subtitle?.text.isNullOrEmpty()) {
            subtitleContainer?.visibility = View.GONE
            ratingSubtitle?.visibility = View.GONE
        } else {
            subtitleContainer?.visibility = View.VISIBLE
            ratingSubtitle?.visibility = View.VISIBLE
            ratingSubtitle?.setTextData(
                ZTextData.create(11, rating.subtitle)
            )
            // A null shouldUnderline counts as false and hides the separator.
            if(rating.shouldUnderline == true) {
                separator?.visibility = View.VISIBLE
            } else {
                separator?.visibility = View.GONE
            }
        }
    }

    /**
     * Paints this whole view with a fixed yellow rounded fill and stroke. When no container colors
     * are given, setRatingData for BarRatingData clears background, so calling this before it
     * loses the styling.
     */
    fun setBackgroundWithStroke() {
        setRoundedRectangleBackgroundDrawableWithStroke(
            ContextCompat.getColor(context, R.color.sushi_yellow_100),
            resources.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
                .toFloat(),
            ContextCompat.getColor(context, R.color.sushi_yellow_300),
            resources.getDimensionPixelOffset(R.dimen.dimen_point_five).toFloat()
        )
    }
    /**
     * Null data is ignored. Order matters: filledColor is set before setDimensionConfig, which
     * copies it onto the stars. Then setRatingStars fills by value, bindTexts sets the texts, and
     * one background style is chosen last.
     */
    fun setRatingData(rating: BarRatingData?) {
        rating ?: return
        filledColor = getColorFromData(context, rating.tagColorData) ?: getResolvedColorToken(context, ColorToken.COLOR_DISH_RATING_ICON)


        // A tagSize becomes the new dimenConfig, so later data without a size reuses it.
        setDimensionConfig(rating.tagSize ?: dimenConfig!!)
        setRatingStars(rating)
        bindTexts(rating)

        // Outer colors take priority over stars container colors, and only one branch styles a
        // container per call.
        if(rating.outerContainerBackgroundColor!=null || rating.outerContainerBorderColor!=null) {
            setOuterRatingContainer(rating)
        } else if(starsContainer != null && (rating.containerBorderColor != null || rating.containerBackgroundColor != null)) {
            val padding = getDimensionPixelOffset(context, R.dimen.size_3)
            starsContainer?.setPadding(padding, padding, padding, padding)
            starsContainer?.setRoundedRectangleBackgroundDrawableWithStroke(
                getColorFromData(context, rating.containerBackgroundColor) ?: getResolvedColorToken(
                    context,
                    ColorToken.COLOR_DISH_RATING_BACKGROUND
                ),
                getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro).toFloat(),
                getColorFromData(context, rating.containerBorderColor) ?: getResolvedColorToken(
                    context,
                    ColorToken.COLOR_DISH_RATING_BORDER
                ),
                getDimensionPixelOffset(context, R.dimen.dimen_point_five).toFloat()
            )
        } else {
            // With no container colors, this view's own padding is zeroed and its background
            // removed, including any background set by setBackgroundWithStroke.
            val padding = getDimensionPixelOffset(context, R.dimen.dimen_0)
            setPadding(padding, padding, padding, padding)
            background = null
        }
    }

    /**
     * Stores the preset name and sets the size fields from dimension resources. starSpacing
     * changes only in the TYPE_ presets; SMALL, MEDIUM, LARGE, CUSTOM and unknown names keep the
     * current spacing, and unknown names also keep subtitleTextSize.
     */
    private fun setDimensionConfigControllers(dimensionConfig: String) {
        dimenConfig = dimensionConfig
        when (dimenConfig) {
            RATING_DIMEN_TYPES.SMALL -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_small).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_small)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_small)
            }

            RATING_DIMEN_TYPES.MEDIUM -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_medium).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.circular_icon_textsize_medium)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.circular_icon_textsize_medium)
            }

            RATING_DIMEN_TYPES.LARGE -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_large).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_large)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_large)
            }

            // Reads customStarSize and customTextSize from the view's XML attributes, falling back
            // to the small star and tiny text resources when they are unset. Both text sizes come
            // from the same customTextSize attribute.
            RATING_DIMEN_TYPES.CUSTOM  -> {
                context.theme?.let { theme ->
                    val a = theme.obtainStyledAttributes(
                        attrs, R.styleable.ZMenuRating, defStyleAttr, 0
                    )
                    a?.let {
                        starSize = it.getDimension(
                            R.styleable.ZMenuRating_customStarSize,
                            getDimensionPixelOffset(context, R.dimen.star_rating_size_small).toFloat()
                        )
                        textSize = it.getDimension(
                            R.styleable.ZMenuRating_customTextSize,
                            getDimensionPixelOffset(
                                context,
                                R.dimen.star_rating_text_size_tiny
                            ).toFloat()
                        ).toInt()
                        subtitleTextSize = it.getDimension(
                            R.styleable.ZMenuRating_customTextSize,
                            getDimensionPixelOffset(context, R.dimen.star_rating_text_size_tiny).toFloat()
                        ).toInt()
                        it.recycle()
                    }
                }
            }

            // TYPE_050 uses the same resources as TYPE_100.
            RATING_DIMEN_TYPES.TYPE_050 -> {
                starSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano).toFloat()
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_100).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_100)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_100)
            }

            RATING_DIMEN_TYPES.TYPE_100 -> {
                starSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano).toFloat()
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_100).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_100)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_100)
            }

            RATING_DIMEN_TYPES.TYPE_200 -> {
                starSpacing =
                    getDimensionPixelOffset(context, R.dimen.spacing_between_3dp).toFloat()
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_200).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_200)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_200)
            }

            RATING_DIMEN_TYPES.TYPE_300 -> {
                starSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro).toFloat()
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_300).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_300)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_300)
            }

            RATING_DIMEN_TYPES.TYPE_400 -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_400).toFloat()
                starSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_mini).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
            }

            // TYPE_500 to TYPE_700 grow the star but reuse the TYPE_400 text size.
            RATING_DIMEN_TYPES.TYPE_500 -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_500).toFloat()
                starSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_mini).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
            }

            RATING_DIMEN_TYPES.TYPE_600 -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_600).toFloat()
                starSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_mini).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
            }

            RATING_DIMEN_TYPES.TYPE_700 -> {
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_700).toFloat()
                starSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_macro).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
                subtitleTextSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_400)
            }

            else -> {
                // Unknown names fall back to the LARGE star and text sizes.
                starSize = getDimensionPixelOffset(context, R.dimen.star_rating_size_large).toFloat()
                textSize = getDimensionPixelOffset(context, R.dimen.star_rating_text_size_large)
            }
        }

    }

    /**
     * Fills the stars by the same rule as setRatingStars but changes no colors, sizes or texts.
     * For example, 4.75 fills stars 1 to 4 and fills star 5 to 0.75.
     */
    fun setRating(rating: Double) {
        for (position in 1 until starCount) {
            if (position <= rating) {
                stars.getSafely(position - 1)?.fillStarCompletly()
            } else if (position > rating && position - 1 < rating && rating <= position) {
                stars.getSafely(position - 1)?.fillPartially(rating - rating.toInt())
            } else if (position > rating) {
                stars.getSafely(position - 1)?.fillStarToDefaultState()
            }
        }

    }

    /**
     * Uses the same fill rule, treating a null value as 0.0, then binds the tag and subtitle
     * texts. Star colors are left as they are.
     */
    fun setRating(rating: RatingData) {
        val rate = rating.value ?: 0.0
        for (position in 1 until starCount) {
            if (position <= rate) {
                stars.getSafely(position - 1)?.fillStarCompletly()
            } else if (position > rate && position - 1 < rate && rate <= position) {
                stars.getSafely(position - 1)?.fillPartially(rate - rate.toInt())
            } else if (position > rate) {
                stars.getSafely(position - 1)?.fillStarToDefaultState()
            }
        }
      bindTexts(rating)
    }

    /**
     * Changes the existing layout params in place without reassigning them. A later
     * setDimensionConfig resets width and height to starSize whenever they differ.
     */
    fun setCustomStarDimension(dimension: Int) {
        stars.forEach {
            val lp = it.layoutParams
            lp.width = dimension
            lp.height = dimension
        }
    }

    /**
     * Differs from the BarRatingData overload: the color fallback is themeColor400 rather than the
     * rating icon token, updateColors is not called, and no container background is touched.
     */
    fun setRatingData(data: RatingData?) {
        data ?: return
        filledColor = getColorFromData(context, data.tagColorData)
            ?: ResourceThemeResolver.getThemedColorFromAttr(context, R.attr.themeColor400)
        setDimensionConfig(data.tagSize ?: dimenConfig!!)
        setRating(data)
    }
}
