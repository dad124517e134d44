/*
 * Renders a card with an optional left image container and a right column of texts, ratings,
 * buttons, a stepper and a tag, all filled from one data object per setData call. The init block
 * inflates the layout, looks up each child once, sets clipping and attaches click listeners that
 * read the data field when a click happens, so they keep working across rebinds. setData stores
 * the data first, then shows or hides each child by whether its field is present, changes the
 * title's bottom constraint and margins, and rebuilds the overlay circles. Card, button and
 * stepper events go to the optional interaction, which can be replaced at any time.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v3type30

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData as setStaticTextData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.image.ScaleType
import com.zomato.ui.atomiclib.data.stepper.ZStepperData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.molecules.ZStepper
import com.zomato.ui.atomiclib.snippets.RatingSnippetItem
import com.zomato.ui.atomiclib.utils.*
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.init.SnippetCoreUiKit
import com.zomato.ui.lib.snippets.ZImageWithTextView
import com.zomato.ui.lib.utils.setTextDataWithContinuousStartEndIcon
import com.zomato.ui.snippet.commons.R

/**
 * All children come from the XML layout, so binding new data to the same instance resets each
 * child rather than adding views; the overlay circles are the exception and are cleared and
 * re-added on every bind.
 */
class ZV3ImageTextSnippetType30 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var interaction: V3ImageTextSnippetType30Interaction? = null
) : ConstraintLayout(context, attrs, defStyleAttr), DataBindable<V3ImageTextSnippetDataType30> {

    /**
     * Kept as raw float pixels from getDimension because it is used as a corner radius, while the
     * Px fields below are integer offsets for padding and margins.
     */
    private val baseSpacing = context.resources.getDimension(R.dimen.sushi_spacing_base)
    private val defaultImageSize = getDimensionPixelOffset(context, R.dimen.size_142)
    private val miniSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_mini)
    private val femtoSpacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_femto)
    /**
     * The float form serves as the tag corner radius, and the integer form below is the gap
     * between subtitle prefix icons and text.
     */
    private val microSpacing = context.resources.getDimension(R.dimen.sushi_spacing_micro)
    private val microSpacingPx = resources.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
    private val femtoSpacingPx = getDimensionPixelOffset(context, R.dimen.sushi_spacing_femto)
    private val dimen12Px = getDimensionPixelOffset(context, R.dimen.dimen_12)
    /**
     * Marks the circle views that setupOverlayImages adds at runtime.
     */
    private val viewTag = "programmatic_view"
    /**
     * Last bound item, null before the first setData; every listener skips its callback while this
     * is null.
     */
    private var data: V3ImageTextSnippetDataType30? = null
    private val bgImage: ZRoundedImageView
    private val overlayTextContainer: FrameLayout
    private val bgView: View
    private val topImage: ZRoundedImageView
    private val title: ZTextView
    private val topLeftImage: ZRoundedImageView
    private val imageGradient: View
    private val bottomTitle: ZTextView
    private val subtitle1: ZImageWithTextView
    private val subtitle2: ZImageWithTextView
    private val subtitle3: ZTextView
    private val subtitle4: ZImageWithTextView
    private val subtitle5: ZImageWithTextView
    private val subtitle6: StaticTextView
    private val ratingSnippet: RatingSnippetItem
    private val rightRatingSnippet: RatingSnippetItem
    private val stepper: ZStepper
    /**
     * Declared nullable and always reached through safe calls.
     */
    private val rightButton: ZButton?
    private val leftButton: ZButton?
    private val guidelineLeft: View
    private val separator: ZSeparator?
    private val bottomLeftTag: ZTag?

    init {
        // Inflating with this as the root attaches the layout's children to this ConstraintLayout,
        // which lets the lookups below find them.
        View.inflate(context, R.layout.layout_v3_image_text_snippet_type_30, this)

        // Find all views
        bgImage = findViewById(R.id.bg_image)
        overlayTextContainer = findViewById(R.id.overlay_text_container)
        bgView = findViewById(R.id.bg_view)
        topImage = findViewById(R.id.top_image)
        title = findViewById(R.id.title)
        topLeftImage = findViewById(R.id.top_left_image)
        imageGradient = findViewById(R.id.imageGradient)
        bottomTitle = findViewById(R.id.bottom_title)
        subtitle1 = findViewById(R.id.subtitle1)
        subtitle2 = findViewById(R.id.subtitle2)
        subtitle3 = findViewById(R.id.subtitle3)
        subtitle4 = findViewById(R.id.subtitle4)
        subtitle5 = findViewById(R.id.subtitle5)
        subtitle6 = findViewById(R.id.subtitle6)
        ratingSnippet = findViewById(R.id.ratingSnippet)
        rightRatingSnippet = findViewById(R.id.right_rating_snippet)
        stepper = findViewById(R.id.stepper)
        rightButton = findViewById(R.id.right_button)
        leftButton = findViewById(R.id.left_button)
        guidelineLeft = findViewById(R.id.guideline_left)
        separator = findViewById(R.id.separator)
        bottomLeftTag = findViewById(R.id.bottom_left_tag)

        // Clipping for these two views is set only once here with baseSpacing; setData never
        // redoes it, so a corner radius from data does not reach them.
        clipBottomView(bottomTitle, baseSpacing)
        clipView(imageGradient, baseSpacing, 0)
        setImportanceForAccessibility(934890)
        stepper?.setImportanceForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        // Runs once and enables the stepper before any data exists; setData later enables or
        // disables it from isInactive.
        setupListeners()
    }

    /**
     * Null data is stored and the method returns without touching any view, so the old content
     * stays on screen while callbacks stop firing.
     */
    override fun setData(data: V3ImageTextSnippetDataType30?) {
        this.data = data
        if (data == null) return

        val snippetBorder = data.snippetBorder
        // With a border, the whole card gets a rounded stroked background and dimen_12 padding,
        // using dimen_16 radius, sushi_grey_400 colour and sushi_spacing_pico width for any
        // missing value; without one, the background is removed and padding falls back to femto
        // spacing.
        if (snippetBorder != null) {
            setRoundedRectangleBackgroundDrawableWithStroke(
                this,
                context.getResolvedColorToken(ColorToken.COLOR_SURFACE_PRIMARY),
                snippetBorder.radius?.dpToPX()?.toFloat()
                    ?: getDimensionPixelOffset(context, R.dimen.dimen_16).toFloat(),
                getColorFromData(context, snippetBorder.colors.getSafely(0))
                    ?: resources.getColor(R.color.sushi_grey_400),
                snippetBorder.width?.dpToPX()
                    ?: getDimensionPixelOffset(context, R.dimen.sushi_spacing_pico)
            )
            setPadding(dimen12Px, dimen12Px, dimen12Px, dimen12Px)
        } else {
            background = null
            setPadding(femtoSpacingPx, femtoSpacingPx, femtoSpacingPx, femtoSpacingPx)
        }

        // Left container defaults: grey_100 fill, baseSpacing corners, transparent stroke and a
        // stroke width of 0.
        val bgColor = getColorFromData(context, data.leftContainerData?.bgColorData)
            ?: ContextCompat.getColor(context, R.color.sushi_grey_100)
        val cornerRadius = data.leftContainerData?.cornerRadius?.dpToPX()?.toFloat() ?: baseSpacing
        val strokeColor =
            getColorFromData(context, data.leftContainerData?.bgImageData?.border?.colors?.getSafely(0))
                ?: ContextCompat.getColor(context, R.color.color_transparent)
        val strokeWidth = data.leftContainerData?.bgImageData?.border?.width?.dpToPX() ?: 0

        setRoundedRectangleBackgroundDrawableWithStroke(
            bgView,
            bgColor,
            cornerRadius,
            strokeColor,
            strokeWidth
        )

        bgImage.visibility = View.VISIBLE
        // Passes the corner radius reduced by the stroke width, for example a 24px corner and a
        // 2px stroke give 22px, so the image fits inside the stroke drawn on bgView.
        clipView(bgImage, cornerRadius - strokeWidth, strokeWidth)
        // setContainerSize reads this.data, so it depends on data having been assigned at the top
        // of this method.
        if (data.leftContainerData != null) {
            setContainerSize()
            bgView.visibility = View.VISIBLE
        } else {
            bgView.visibility = View.GONE
        }
        guidelineLeft.visibility = if (data.leftContainerData != null) View.VISIBLE else View.GONE

        // A background image URL selects bgImageData with CENTER_CROP and a size_142 fallback;
        // otherwise imageData is shown with FIT_XY and a size_120 fallback.
        if (!data.leftContainerData?.bgImageData?.url.isNullOrEmpty()) {
            bgImage.setScaleMode(data.leftContainerData?.bgImageData?.scaleType ?: ScaleType.CENTER_CROP)
            bgImage.setUpLayoutParam(
                data.leftContainerData?.bgImageData,
                R.dimen.size_142,
                R.dimen.size_142
            )
            bgImage.setImageDataWithVisibility(data.leftContainerData?.bgImageData)
        } else {
            bgImage.setImageDataWithVisibility(data.leftContainerData?.imageData)
            bgImage.setUpLayoutParam(
                data.leftContainerData?.imageData,
                R.dimen.size_120,
                R.dimen.size_120
            )
            bgImage.setScaleMode(data.leftContainerData?.imageData?.scaleType ?: ScaleType.FIT_XY)
        }

        // Old circles are removed so a rebind does not stack them, and clone captures the current
        // constraints of the children so that only the title's bottom edge changes below.
        val constraintSet = ConstraintSet()
        overlayTextContainer.removeAllViews()
        constraintSet.clone(this)

        // Wrapped in a one-item list; setupOverlayImages returns at once unless that image has
        // overlay text.
        data.leftContainerData?.bgImageData?.let {
            setupOverlayImages(listOf(it))
        }

        // With images, the title is pinned to the parent bottom and padded by base spacing above
        // and below; without them, that constraint is cleared and the padding is zeroed. Both
        // branches apply the set, because the constraint change takes effect only after applyTo.
        data.leftContainerData?.images?.let {
            constraintSet.connect(title.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
            constraintSet.applyTo(this)
            val spacing = getDimensionPixelOffset(context, R.dimen.sushi_spacing_base)
            title.setPadding(0, spacing, 0, getDimensionPixelOffset(context, R.dimen.sushi_spacing_base))
            setupOverlayImages(it)
        } ?: run {
            constraintSet.clear(title.id, ConstraintSet.BOTTOM)
            constraintSet.applyTo(this)
            title.setPadding(0, 0, 0, 0)
        }

        topImage.setUpLayoutParam(
            data.imageData,
            R.dimen.dimen_18,
            R.dimen.dimen_18
        )
        topImage.setImageDataWithVisibility(data.imageData)

        // The title allows two lines unless the data gives maxLines.
        title.setTextData(
            ZTextData.create(
                type = 44,
                textData = data.titleData,
                colorAttr = R.attr.color_text_primary,
                maxLines = data.titleData?.maxLines ?: 2
            )
        )

        // Spacing for the start and end icons that the next call draws around the bottom title
        // text.
        bottomTitle.compoundDrawablePadding = getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro)

        data.leftContainerData?.bottomContainerData?.titleData?.let {
            bottomTitle.setTextDataWithContinuousStartEndIcon(
                it,
                13,
                R.color.sushi_white
            )
            bottomTitle.visibility = View.VISIBLE
        } ?: run {
            bottomTitle.visibility = View.GONE
        }

        // Falls back to transparent, so without a colour in the data the bottom title sits
        // directly on the image.
        bottomTitle.setBackgroundColor(
            getColorFromData(context, data.leftContainerData?.bottomContainerData?.bgColorData)
                ?: Color.TRANSPARENT
        )

        topLeftImage.setImageDataWithVisibility(data.leftContainerData?.topLeftImageData)
        // The gradient appears only together with the top-left image.
        imageGradient.visibility = if (data.leftContainerData?.topLeftImageData != null) View.VISIBLE else View.GONE

        val subtitle1TextData = ZTextData.create(
            type = 32,
            textData = data.subtitle1Data,
            colorRes = R.color.sushi_grey_700
        )
        subtitle1.setData(subtitle1TextData, data.subtitle1Data?.prefixImage, microSpacingPx)

        val subtitle2TextData = ZTextData.create(
            type = 32,
            textData = data.subtitle2Data,
            colorRes = R.color.sushi_grey_700
        )
        subtitle2.setData(subtitle2TextData, data.subtitle2Data?.prefixImage, microSpacingPx)
        // Top alignment gives a mini top margin; any other alignment, including null, gives a
        // macro margin.
        subtitle2.setMargin(
            top = if (data.verticalContentAlignment == VerticalContentAlignment.TOP) R.dimen.sushi_spacing_mini else R.dimen.sushi_spacing_macro
        )

        subtitle3.setTextData(
            ZTextData.create(
                type = 34,
                textData = data.subtitle3Data,
                colorRes = R.color.sushi_color_black
            )
        )

        val subtitle4TextData = ZTextData.create(
            type = 32,
            textData = data.subtitle4Data,
            colorRes = R.color.sushi_grey_700
        )
        subtitle4.setData(subtitle4TextData, data.subtitle4Data?.prefixImage, microSpacingPx)
        // When a separator is present subtitle4 always gets a mini margin; otherwise it follows
        // the same alignment rule as subtitle2.
        if (data.separatorData == null) {
            subtitle4.setMargin(
                top = if (data.verticalContentAlignment == VerticalContentAlignment.TOP) R.dimen.sushi_spacing_mini else R.dimen.sushi_spacing_macro
            )
        } else {
            subtitle4.setMargin(top = R.dimen.sushi_spacing_mini)
        }

        subtitle6.setStaticTextData(
            ZTextData.create(
                type = 32,
                textData = data.subtitle6Data,
                colorAttr = R.attr.color_text_secondary,
                maxLines = data.subtitle6Data?.maxLines ?: 1
            )
        )

        val subtitle5TextData = ZTextData.create(
            type = 32,
            textData = data.subtitle5Data,
            colorRes = R.color.sushi_grey_700
        )
        subtitle5.setData(subtitle5TextData, data.subtitle5Data?.prefixImage, microSpacingPx)

        // Uses the same separatorData check that picked subtitle4's margin above.
        separator?.visibility = if (data.separatorData != null) View.VISIBLE else View.GONE

        rightButton?.setButtonDataWithVisibility(data.rightButton, R.dimen.sushi_spacing_micro)
        leftButton?.setButtonDataWithVisibility(data.leftButton, R.dimen.sushi_spacing_micro)

        data.ratingSnippetData?.let {
            ratingSnippet.visibility = View.VISIBLE
            ratingSnippet.setRatingSnippetItem(it)
        } ?: run {
            ratingSnippet.visibility = View.GONE
        }

        data.ratingData?.let {
            rightRatingSnippet.visibility = View.VISIBLE
            rightRatingSnippet.setRatingSnippetItem(it)
        } ?: run {
            rightRatingSnippet.visibility = View.GONE
        }

        // The network stepper data is converted again on every bind.
        stepper.setStepperData(ZStepperData.getFromNetworkData(data.stepperData))

        // Both branches reset saturation, stepper state and the listener, so a recycled view that
        // moves from inactive to active, or back, is fully restored; a null flag counts as active.
        if (data.isInactive == true) {
            bgImage.setImageWithSaturation(0f)
            stepper.disableStepper()
            stepper.setOnClickListener(null)
        } else {
            bgImage.setImageWithSaturation(1f)
            stepper.enableStepper()
            setStepperClickListener()
        }

        // Must come after the visibility updates above: a visible rating or top image gives the
        // title a mini top margin, otherwise femto.
        val rightTop = if (ratingSnippet.visibility == View.VISIBLE
            || topImage.visibility == View.VISIBLE
        ) miniSpacing else femtoSpacing

        // Compares against the current margin and skips the call when it already matches.
        if (((title.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) != rightTop) {
            title.setMarginPixelOffset(top = rightTop)
        }

        // Tag fill and stroke fall back to the transparent colour token, and the stroke width
        // falls back to dimen_point_five.
        data.leftContainerData?.bottomLeftTagData?.let {
            bottomLeftTag?.visibility = View.VISIBLE
            bottomLeftTag?.setTagDataWithSize(it)
            val bgColor = getColorFromDataWithTransparency(context, it.tagColorData)
                ?: context.getResolvedColorToken(ColorToken.COLOR_BASE_TRANSPARENT)
            val strokeColor = getColorFromDataWithTransparency(context, it.borderColor)
                ?: context.getResolvedColorToken(ColorToken.COLOR_BASE_TRANSPARENT)
            val strokeWidth =
                it.border?.width?.dpToPX() ?: getDimensionPixelOffset(context, R.dimen.dimen_point_five)
            val cornerRadius = microSpacing
            // Eight equal values, one x and one y radius for each of the four corners, round every
            // corner of the tag by micro spacing.
            val radiusArr =
                floatArrayOf(
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius,
                    cornerRadius
                )
            bottomLeftTag?.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
                bgColor,
                radiusArr,
                strokeColor,
                strokeWidth
            )
        } ?: run {
            bottomLeftTag?.visibility = View.GONE
        }
    }

    /**
     * The listeners read data when they fire instead of capturing it, so one registration serves
     * every later bind.
     */
    private fun setupListeners() {
        stepper.enableStepper()
        setStepperClickListener()

        // A tap on the card reports addToCart as true.
        setOnClickListener {
            data?.let {
                interaction?.onV3ImageTextSnippetType30Clicked(it, true)
            }
        }

        // The first lambda supplies the button data for tracking at click time.
        leftButton?.setOnClickListenerWithTracking({ data?.leftButton }) {
            data?.let { interaction?.onV3ImageTextSnippetType30LeftButtonClicked(it) }
        }

        rightButton?.setOnClickListenerWithTracking({ data?.rightButton }) {
            data?.let { interaction?.onV3ImageTextSnippetType30RightButtonClicked(it) }
        }
    }

    /**
     * On increment, stepper data with a click action goes to the stepper callback and anything
     * else goes to the card click callback, both with addToCart true. Tracking runs even when
     * interaction is null and receives data as it stands, possibly null.
     */
    private fun setStepperClickListener() {
        stepper.setStepperInterface(object : ZStepper.ZStepperInterface {
            override fun onIncrement() {
                data?.let {
                    interaction?.let { interaction ->
                        if (it.stepperData?.clickAction != null) {
                            interaction.onV3ImageTextSnippetType30StepperClicked(it, true)
                        } else {
                            interaction.onV3ImageTextSnippetType30Clicked(it, true)
                        }
                    }
                }

                SnippetCoreUiKit.uiKitBridgeProvider?.getUIDataTrackerProvider()?.trackSnippetClicked(data)
            }

            // Forwarded only when data is non-null, even though the callbacks accept null.
            override fun onDecrement() {
                data?.let { interaction?.onV3ImageTextSnippetType30Decremented(it) }
            }

            override fun onIncrementFail() {
                data?.let { interaction?.onV3ImageTextSnippetType30IncrementFailed(it) }
            }
        })
    }

    /**
     * Size priority is the bgImageData dimensions converted from dp, then the passed arguments,
     * then defaultImageSize. When bgImageData carries a width, the width from setupOverlayImages
     * is ignored.
     */
    private fun setContainerSize(
        height: Int? = null,
        width: Int? = null
    ) {
        val imageWidth = data?.leftContainerData?.bgImageData?.width?.dpToPX() ?: width ?: defaultImageSize
        val imageHeight = data?.leftContainerData?.bgImageData?.height?.dpToPX() ?: height ?: defaultImageSize

        // Fields of the existing layout params are written only when they differ.
        if (this.bgView.layoutParams.width != imageWidth) {
            this.bgView.layoutParams.width = imageWidth
        }
        if (this.bgView.layoutParams.height != imageHeight) {
            this.bgView.layoutParams.height = imageHeight
        }
    }

    /**
     * Returns unless at least one image has overlay text; in that case every image in the list
     * gets a 30dp circle, including ones whose text is empty.
     */
    private fun setupOverlayImages(list: List<ImageData>) {
        if (list.isEmpty() || list.all { it.overlayText?.text.isNullOrEmpty() }) {
            return
        }

        list.indices.forEachIndexed { ind, _ ->
            val alphabetTextView = StaticTextView(context)
            // Each circle is 30dp square.
            val layoutParams = ViewGroup.LayoutParams(30.dpToPX(), 30.dpToPX())
            alphabetTextView.layoutParams = FrameLayout.LayoutParams(layoutParams)
            alphabetTextView.gravity = Gravity.CENTER
            alphabetTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            alphabetTextView.setStaticTextData(
                ZTextData.create(
                    type = 20,
                    textData = list.getSafely(ind)?.overlayText
                )
            )

            // Falls back to the red_500 token when the image has no background colour.
            alphabetTextView.background = getCircleShape(
                getColorFromDataWithTransparency(context, list.getSafely(ind)?.bgColor)
                    ?: context.getResolvedColorToken(ColorToken.COLOR_BASE_RED_500),
                alphabetTextView.measuredWidth / 2,
                0,
                0
            )
            alphabetTextView.tag = viewTag
            overlayTextContainer.addView(alphabetTextView)
            // Start offsets grow by 15dp per index, so neighbours overlap by half; three images
            // start at 0, 15 and 30dp and the last ends at 60dp.
            alphabetTextView.setMarginInInt(start = (ind * 15).dpToPX())
        }

        // Width is 30 + 15 × (n − 1) dp, which for three circles is 60dp and matches the end of
        // the last circle; height is size_30.
        setContainerSize(
            getDimensionPixelOffset(context, R.dimen.size_30),
            (30 + (15 * (list.size - 1))).dpToPX()
        )

        // Replaces the rounded drawable set earlier in setData with a transparent fill, so only
        // the circles show.
        bgView.setBackgroundColor(
            context.getResolvedColorToken(ColorToken.COLOR_BASE_TRANSPARENT)
        )
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface V3ImageTextSnippetType30Interaction {
        fun onV3ImageTextSnippetType30Clicked(item: V3ImageTextSnippetDataType30, addToCart: Boolean) {}
        fun onV3ImageTextSnippetType30LeftButtonClicked(item: V3ImageTextSnippetDataType30) {}
        fun onV3ImageTextSnippetType30RightButtonClicked(item: V3ImageTextSnippetDataType30) {}
        fun onV3ImageTextSnippetType30StepperClicked(item: V3ImageTextSnippetDataType30, addToCart: Boolean) { }
        fun onV3ImageTextSnippetType30Decremented(item: V3ImageTextSnippetDataType30?) {}
        fun onV3ImageTextSnippetType30IncrementFailed(item: V3ImageTextSnippetDataType30?) {}
        fun onV3ImageTextSnippetType30SubtitleClicked(actionItemData: ActionItemData? = null) {}
    }
}
