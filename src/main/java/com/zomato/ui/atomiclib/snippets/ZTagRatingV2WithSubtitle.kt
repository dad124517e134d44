/*
 * Renders a rating tag (a coloured rounded container holding a star icon and rating text) with an
 * optional markdown subtitle and an optional separator line beneath it. The constructor inflates
 * the layout, finds the child views, applies the size tier named by dimenConfig and paints a
 * default green background. setRatingData then picks a size tier again, from the data's tagSize or
 * else from dimenConfig, and restyles every child view from that tier and from the data. The
 * private size fields are state shared between the two methods: setDimenConfig writes them and
 * setRatingData reads them, so the tier must be applied before any of them is read.
 */
package com.zomato.ui.atomiclib.snippets

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.TextSizeData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.snippet.commons.R

/**
 * [ZTagRatingV2WithSubtitle] is a view class for the tag rating data container that can take
 * a subtitle to be shown beneath the rating text data.
 *
 * @param ctx - Context; mandatory
 * @param attrs - AttributeSet; optional
 * @param defStyleAttr - Int; optional
 * @param defStyleRes - Int; optional
 */
class ZTagRatingV2WithSubtitle @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    dimenConfig: String = RATING_DIMEN_TYPES.TYPE_100
) : ConstraintLayout(ctx, attrs, defStyleAttr, defStyleRes), IZTagRatingDataBinder {


    /*
    * Class variables
     */

    private val ratingContainer: LinearLayout
    private val ratingText: ZTextView
    private val ratingIcon: ZIconFontTextView
    private val ratingSubtitle: ZTextView
    private val subtitleSeparator : ZSeparator

    /**
     * Fallback size tier for every bind whose data has no tagSize, and also the tier applied once
     * in init.
     */
    val dimenConfig = dimenConfig
    /**
     * Text view type codes passed to setTextViewType and ZTextData.create. These starting values
     * last only until setDimenConfig overwrites them in init.
     */
    private var title_type:Int = 30
    private var subtitle_type:Int = 30
    /**
     * These fields hold dimension resource IDs, not pixels. setRatingData turns them into pixel
     * offsets with getDimensionPixelOffset on each bind.
     */
    private var iconSize:Int = R.dimen.sushi_textsize_050
    private var titleEndPadding:Int = R.dimen.sushi_spacing_micro
    private var horizontalPadding:Int = R.dimen.sushi_spacing_micro
    private var verticalPadding:Int = R.dimen.sushi_spacing_micro
    private var cornerRadius:Int = R.dimen.sushi_spacing_micro
    private var minWidth:Int = R.dimen.rating_100_min_width
    private var minHeight:Int = R.dimen.rating_100_min_height


    /*
    * Init
     */
    
    init {
        // Inflating with this as the root attaches the children to this view, so this must run
        // before the findViewById calls below or they would find nothing.
        inflate(context, R.layout.layout_rating_type_tag_subtitle_v2, this)
        ratingContainer = findViewById(R.id.ratingContainer)
        ratingIcon = findViewById(R.id.ratingIcon)
        ratingSubtitle = findViewById(R.id.ratingSubtitle)
        ratingText = findViewById(R.id.ratingText)
        subtitleSeparator = findViewById(R.id.subtitleSeparator)
        setDimenConfig(dimenConfig)
        // Default look before any data is bound: a green rounded container whose radius is always
        // sushi_spacing_mini, whatever tier was chosen above.
        setRoundedRectangleBackgroundDrawable(
            ratingContainer, ContextCompat.getColor(context,R.color.sushi_green_500), getDimensionPixelOffset(context,R.dimen.sushi_spacing_mini))
    }

    /*
   * Class methods
    */

   private fun setDimenConfig(size: String){
       // Matches on the exact tier string and overwrites all nine size fields, so no value
       // survives from an earlier tier. An unknown string, such as a mistyped tagSize, falls to
       // the else branch.
       when (size) {
           // TYPE_050 has the same values as TYPE_100 and the else branch, so it looks no smaller
           // than TYPE_100.
           RATING_DIMEN_TYPES.TYPE_050 -> {
               title_type = 30
               subtitle_type = 30
               iconSize = R.dimen.star_icon_100
               titleEndPadding = R.dimen.sushi_spacing_nano
               cornerRadius = R.dimen.sushi_spacing_micro
               minWidth = R.dimen.rating_100_min_width
               minHeight = R.dimen.rating_100_min_height
               horizontalPadding = R.dimen.size_3
               verticalPadding = R.dimen.sushi_spacing_nano
           }
           RATING_DIMEN_TYPES.TYPE_100 -> {
               title_type = 30
               subtitle_type = 30
               iconSize = R.dimen.star_icon_100
               titleEndPadding = R.dimen.sushi_spacing_nano
               cornerRadius = R.dimen.sushi_spacing_micro
               minWidth = R.dimen.rating_100_min_width
               minHeight = R.dimen.rating_100_min_height
               horizontalPadding = R.dimen.size_3
               verticalPadding = R.dimen.sushi_spacing_nano
           }
           RATING_DIMEN_TYPES.TYPE_200 -> {
               title_type = 32
               subtitle_type = 32
               iconSize = R.dimen.star_icon_200
               titleEndPadding = R.dimen.sushi_spacing_nano
               cornerRadius = R.dimen.sushi_spacing_micro
               minWidth = R.dimen.rating_200_min_width
               minHeight = R.dimen.rating_200_min_height
               horizontalPadding = R.dimen.sushi_spacing_micro
               verticalPadding = R.dimen.sushi_spacing_nano
           }
           // TYPE_300 example: text type 33, star_icon_300, and size_3 padding on all four sides
           // because horizontal and vertical padding are the same resource.
           RATING_DIMEN_TYPES.TYPE_300 -> {
               title_type = 33
               subtitle_type = 33
               iconSize = R.dimen.star_icon_300
               titleEndPadding = R.dimen.sushi_spacing_nano
               cornerRadius = R.dimen.sushi_spacing_mini
               minWidth = R.dimen.rating_300_min_width
               minHeight = R.dimen.rating_300_min_height
               horizontalPadding = R.dimen.size_3
               verticalPadding = R.dimen.size_3
           }
           RATING_DIMEN_TYPES.TYPE_400 -> {
               title_type = 34
               subtitle_type = 34
               iconSize = R.dimen.star_icon_400
               titleEndPadding = R.dimen.sushi_spacing_micro
               cornerRadius = R.dimen.sushi_spacing_mini
               minWidth = R.dimen.rating_400_min_width
               minHeight = R.dimen.rating_400_min_height
               horizontalPadding = R.dimen.sushi_spacing_micro
               verticalPadding = R.dimen.sushi_spacing_micro
           }
           // TYPE_500 uses the same text type and icon as TYPE_400 and differs only in its minimum
           // width and height.
           RATING_DIMEN_TYPES.TYPE_500 -> {
               title_type = 34
               subtitle_type = 34
               iconSize = R.dimen.star_icon_400
               titleEndPadding = R.dimen.sushi_spacing_micro
               cornerRadius = R.dimen.sushi_spacing_mini
               minWidth = R.dimen.rating_500_min_width
               minHeight = R.dimen.rating_500_min_height
               horizontalPadding = R.dimen.sushi_spacing_micro
               verticalPadding = R.dimen.sushi_spacing_micro
           }
           // MEDIUM takes its minimum size from the generic size_44 and size_30 resources and uses
           // page-side horizontal padding, so it is wider than the numbered tiers.
           RATING_DIMEN_TYPES.MEDIUM -> {
               title_type = 33
               subtitle_type = 33
               iconSize = R.dimen.star_icon_300
               titleEndPadding = R.dimen.sushi_spacing_nano
               cornerRadius = R.dimen.sushi_spacing_macro
               minWidth = R.dimen.size_44
               minHeight = R.dimen.size_30
               horizontalPadding = R.dimen.sushi_spacing_page_side
               verticalPadding = R.dimen.sushi_spacing_micro
           }
           else -> {
               // Fallback for unrecognised tiers, identical to TYPE_100.
               title_type = 30
               subtitle_type = 30
               iconSize = R.dimen.star_icon_100
               titleEndPadding = R.dimen.sushi_spacing_nano
               cornerRadius = R.dimen.sushi_spacing_micro
               minWidth = R.dimen.rating_100_min_width
               minHeight = R.dimen.rating_100_min_height
               horizontalPadding = R.dimen.size_3
               verticalPadding = R.dimen.sushi_spacing_nano
           }
       }

   }

    /**
     * Null data is accepted. In that case the tier comes from dimenConfig, the colours fall back
     * to green, the text fields get null content and the separator is hidden.
     */
    override fun setRatingData(data: V2TagRatingData?) {

        // The tier is re-applied on every bind, so the size fields always reflect the most recent
        // data rather than the constructor argument.
        val ratingSize = data?.tagSize ?: dimenConfig
        setDimenConfig(ratingSize)

        //Setting text data for rating text field
        ratingText.setTextData(ZTextData.create(textData = data?.titleData, colorRes = R.color.sushi_white))
        // A font in the data overrides the tier's text type. In the else branch data is known to
        // be non-null, because data?.titleData?.font was not null.
        if(data?.titleData?.font == null)ratingText.setTextViewType(title_type) else ratingText.setTextViewType(getTextSizeFromData(data.titleData?.font as TextSizeData))

        //Setting the background color
        val bgColor = getColorFromData(context,data?.bgColor) ?: ContextCompat.getColor(context,R.color.sushi_green_500)
        // Converts the tier's corner radius resource to pixels for the drawable, which expects a
        // Float.
        val cRadius = getDimensionPixelOffset(context, cornerRadius).toFloat()
        // With no borderColor the stroke uses the background colour, so the outline blends into
        // the fill.
        val borderColor = getColorFromData(context,data?.borderColor)?: bgColor

        //Setting background and border both for ratings container
        setRoundedRectangleBackgroundDrawableWithStroke(ratingContainer,bgColor,cRadius,borderColor,getDimensionPixelOffset(context,R.dimen.sushi_spacing_pico))

        //Setting min height and width
        ratingContainer.minimumHeight = getDimensionPixelOffset(ratingContainer.context,minHeight)
        // Minimum size lets short ratings keep the tier's footprint. For example, a one-character
        // rating still fills the TYPE_400 minimum width.
        ratingContainer.minimumWidth = getDimensionPixelOffset(ratingContainer.context,minWidth)

        //Setting padding for the container
        ratingContainer.setPadding(getDimensionPixelOffset(ratingContainer.context,horizontalPadding),
            getDimensionPixelOffset(ratingContainer.context,verticalPadding),
            getDimensionPixelOffset(ratingContainer.context,horizontalPadding),
            getDimensionPixelOffset(ratingContainer.context,verticalPadding))

        //Setting padding for ratings text
        ratingText.setPadding(0,0, getDimensionPixelOffset(context,titleEndPadding),0)

        //Setting rating icon data
        ratingIcon.setIconData(data?.iconData,color = ContextCompat.getColor(context,R.color.sushi_white))
        // Sets the icon size in raw pixels from the tier's dimension, so the icon glyph does not
        // follow the user's font scale.
        ratingIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionPixelOffset(context, iconSize).toFloat())

        //Setting subtitle data
        ratingSubtitle.setTextDataWithMarkdown(ZTextData.create(
            subtitle_type,
            data?.subtitleData,
            colorRes = R.color.sushi_grey_600
        ))

        //Setting underline data
        if(data?.showUnderline == true){
            // Only an explicit true shows the separator. Both null and false hide it.
            subtitleSeparator.visibility = View.VISIBLE
        }
        else{
            subtitleSeparator.visibility = View.GONE
        }
    }
}
