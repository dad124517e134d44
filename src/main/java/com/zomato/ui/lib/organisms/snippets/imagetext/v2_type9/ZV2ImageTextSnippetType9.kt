/*
 * A list item that shows a Lottie animation or a static image, a title, two subtitles, three tags,
 * an optional checkbox row and a bottom action button with a loading state. setData is the single
 * entry point. It sets the padding guidelines, picks animation or image, fills texts and tags,
 * shows or hides the checkbox and button sections, and applies a background image or colors
 * through applyBackground. The bound object is kept in snippetData and shared with the tap
 * handlers, which write showLoader, isActionDisabled and the checkbox state back into it. Binding
 * the same object again therefore restores its loading and checked state. Window attach and detach
 * resume and pause the animation.
 */
package com.zomato.ui.lib.organisms.snippets.imagetext.v2_type9

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieDrawable
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZCheckBox
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTag
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.lottie.LottieAnimationListener
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.dpToPXFloat
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.parseMarkedDownText
import com.zomato.ui.atomiclib.utils.setGradientOrBgColor
import com.zomato.ui.atomiclib.utils.setImageData
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setMarginInInt
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.atomiclib.utils.setUpLayoutParam
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.WindowAwareItemViewHolder
import com.zomato.ui.lib.organisms.snippets.helper.SnippetUiHelper
import com.zomato.ui.lib.utils.setHeight
import com.zomato.ui.lib.utils.setupImageInsideContainer
import com.zomato.ui.snippet.commons.R

class ZV2ImageTextSnippetType9 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var interaction: V2ImageTextSnippetType9Interaction? = null
) : ConstraintLayout(context, attrs, defStyleAttr),
    DataBindable<V2ImageTextSnippetDataType9>,
    WindowAwareItemViewHolder {

    /**
     * The last object passed to setData, or null before the first bind. The click handlers,
     * showLoading and applyBackground all read it, and the handlers change its fields in place.
     */
    private var snippetData: V2ImageTextSnippetDataType9? = null
    /**
     * The stroke width used by applyBackground when neither the gradient data nor the border data
     * gives one.
     */
    private val defaultStrokeWidth = context.resources.getDimensionPixelOffset(R.dimen.stepper_stroke_width)

    /**
     * The default Lottie width and height passed to SnippetUiHelper.provideDimensions.
     */
    private val imageSize = context.getDimensionPixelOffset(R.dimen.size_52)
    /**
     * The size passed to setupImageInsideContainer for the overlay image's container.
     */
    private val containerImageSize = context.getDimensionPixelOffset(R.dimen.size_88)
    /**
     * A dimension resource id, not pixels. It is turned into pixels only when setData falls back
     * to it.
     */
    private val zeroSpacing = R.dimen.dimen_0

    /**
     * Property initializers and init blocks run in declaration order, so this inflate must come
     * before the findViewById fields below. If it came later, the lookups would return null and
     * the non-null fields such as checkBox would fail.
     */
    init {
        inflate(context, R.layout.layout_v2_image_text_snippet_type_9, this)
    }

    private val actionButton: ZButton? = findViewById(R.id.action_button)
    private val bottomTag: ZTag? = findViewById(R.id.bottom_tag)
    private val centerTag: ZTag? = findViewById(R.id.center_tag)
    private val buttonContainer: FrameLayout? = findViewById(R.id.button_container)
    private val buttonProgressBar: ProgressBar? = findViewById(R.id.button_progressbar)
    private val checkBoxContainer: LinearLayout? = findViewById(R.id.check_box_container)
    private val checkBox: ZCheckBox = findViewById(R.id.checkbox)
    private val checkBoxTitle: ZTextView = findViewById(R.id.checkbox_title)
    private val containerImage: ZRoundedImageView? = findViewById(R.id.container_image)
    private val lottieAnimation: ZLottieAnimationView = findViewById(R.id.container_lottie)
    private val imageContainer: FrameLayout? = findViewById(R.id.imageContainer)
    private val imageBottomTag: ZTag? = findViewById(R.id.image_bottom_tag)
    private val overlayImage: ZRoundedImageView? = findViewById(R.id.overlay_image)
    private val subtitleText: ZTextView? = findViewById(R.id.subtitle1)
    private val subtitle2Text: ZTextView? = findViewById(R.id.subtitle2)
    private val titleText: ZTextView? = findViewById(R.id.title)
    private val backgroundImage: ZRoundedImageView = findViewById(R.id.bg_image)
    private val topGuideline: Guideline = findViewById(R.id.top_guideline)
    private val bottomGuideline: Guideline = findViewById(R.id.bottom_guideline)
    private val startGuideline: Guideline = findViewById(R.id.start_guideline)
    private val endGuideline: Guideline = findViewById(R.id.end_guideline)
    private val dummySpace: View? = findViewById(R.id.dummyspace)

    init {
        // Makes the snippet fill its parent's width and wrap its content vertically.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        actionButton?.setOnClickListener {
            onActionClick(it)
        }
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            onCheckBoxChanged(isChecked)
        }
    }

    private fun onActionClick(view: View) {
        // Does nothing before the first bind. The showLoader guard means repeated taps during
        // loading reach the interaction only once.
        snippetData?.let { snippetData ->
            if (snippetData.showLoader) {
                return
            }
            // The flag lives on the data object, so a later setData with the same object shows the
            // loader again through the else branch near the end of setData.
            snippetData.showLoader = true
            // Stores 1 if the button was enabled when tapped, else 0. showLoading enables the
            // button only when this flag equals 1; setData enables it unless the flag equals 1.
            snippetData.bottomButton?.isActionDisabled = if (view.isEnabled) 1 else 0
            showLoading()
            interaction?.onImageTextType9V2Click(snippetData)
        }
    }

    private fun onCheckBoxChanged(isChecked: Boolean) {
        snippetData?.let { snippetData ->
            if (snippetData.showLoader) {
                return
            }
            snippetData.checkBoxData?.isChecked = isChecked
            // A checked box enables the action button and an unchecked one disables it.
            actionButton?.isEnabled = isChecked
        }
    }

    private fun showLoading() {
        buttonProgressBar?.visibility = View.VISIBLE
        // Clears the label while the progress bar is shown. setData restores it from
        // bottomButton.text once showLoader is false.
        actionButton?.text = ""
        actionButton?.isEnabled = snippetData?.bottomButton?.isActionDisabled == 1
        checkBox.isClickable = false
    }

    override fun onAttachToWindow() {
        // Resumes only if the bound animation allows playback. The animation is paused on detach,
        // so scrolling off screen and back picks up where it stopped.
        snippetData?.imageData?.animationData?.takeIf { it.shouldPlayLottie() }
            ?.let { lottieAnimation.resumeAnimation() }
    }

    override fun onDetachFromWindow() {
        lottieAnimation.pauseAnimation()
    }

    override fun setData(data: V2ImageTextSnippetDataType9?) {
        // A null bind keeps the previous data and views as they are.
        data ?: return
        snippetData = data

        // The insets come from one of three sources, in this order: layoutConfig, which holds
        // dimension resource ids resolved through AtomicUiKit; then spacingConfigData, which holds
        // dp values, each defaulting to 0; then the zero dimension. For example, spacingConfigData
        // with topPadding 8 and nothing else gives a top inset of 8.dpToPX() and 0 on the other
        // three sides.
        data.layoutConfig?.let { config ->
            topGuideline.setGuidelineBegin(AtomicUiKit.getDimensionPixelOffset(config.paddingTop))
            bottomGuideline.setGuidelineEnd(AtomicUiKit.getDimensionPixelOffset(config.paddingBottom))
            startGuideline.setGuidelineBegin(AtomicUiKit.getDimensionPixelOffset(config.paddingStart))
            endGuideline.setGuidelineEnd(AtomicUiKit.getDimensionPixelOffset(config.paddingEnd))
        } ?: data.spacingConfigData?.let { configData ->
            topGuideline.setGuidelineBegin(configData.topPadding?.dpToPX() ?: 0)
            bottomGuideline.setGuidelineEnd(configData.bottomPadding?.dpToPX() ?: 0)
            startGuideline.setGuidelineBegin(configData.startPadding?.dpToPX() ?: 0)
            endGuideline.setGuidelineEnd(configData.endPadding?.dpToPX() ?: 0)
        } ?: run {
            val buffer = AtomicUiKit.getDimensionPixelOffset(zeroSpacing)
            topGuideline.setGuidelineBegin(buffer)
            bottomGuideline.setGuidelineEnd(buffer)
            startGuideline.setGuidelineBegin(buffer)
            endGuideline.setGuidelineEnd(buffer)
        }

        // An animation counts only when its url is non-empty. Otherwise the static image path
        // below is used.
        val animationData: AnimationData? =
            data.imageData?.animationData?.takeIf { !it.url.isNullOrEmpty() }
        updateLottieVisibility(animationData)
        // Hides the static image only when an animation will be shown.
        containerImage?.takeIf { animationData != null }?.visibility = GONE

        when {
            animationData != null -> {
                // Passes the size_52 default together with the animation's own width, height and
                // height ratio.
                val (width, height) = SnippetUiHelper.provideDimensions(
                    imageSize,
                    imageSize,
                    animationData.width?.toInt(),
                    animationData.height?.toInt(),
                    animationData.heightRatio
                )
                // Layout params are rewritten only when the size actually changes.
                if (lottieAnimation.layoutParams.height != height || lottieAnimation.layoutParams.width != width) {
                    lottieAnimation.layoutParams?.apply {
                        this.width = width
                        this.height = height
                    }
                }
                lottieAnimation.setAnimationFromUrl(animationData.url)
                // With no repeatCount the animation plays once, since a repeat count of 0 means no
                // repeats in Lottie.
                lottieAnimation.repeatCount = animationData.repeatCount ?: 0
                lottieAnimation.repeatMode = LottieDrawable.RESTART
                lottieAnimation.playAnimation()
                // Listeners are cleared before one is added, so rebinding a recycled view does not
                // stack listeners from earlier data.
                lottieAnimation.removeAllAnimatorListeners()
                lottieAnimation.addAnimatorListener(
                    LottieAnimationListener(animationData)
                )
            }
            else -> {
                containerImage?.setUpLayoutParam(
                    data.imageData,
                    R.dimen.size_52,
                    R.dimen.size_52
                )
                containerImage?.setImageDataWithVisibility(
                    imageData = data.imageData,
                    aspectRatio = IMAGE_ASPECT_RATIO
                )
            }

        }

        // Zero and negative values reset the margin to 0, so a view rebound with new data does not
        // keep the previous item's spacing.
        val imageTopSpacing = data.imageTopSpacing
        if (imageTopSpacing != null && imageTopSpacing > 0) {
            containerImage?.setMarginInInt(
                top = imageTopSpacing.dpToPX()
            )
        } else {
            containerImage?.setMarginInInt(
                top = 0
            )
        }

        // Only the top padding is replaced. The other sides keep their current values, and values
        // of 0 or less reset it to 0.
        val titleTopSpacing = data.titleTopSpacing
        if (titleTopSpacing != null && titleTopSpacing > 0) {
            titleText?.setPadding(
                titleText.paddingLeft,
                titleTopSpacing.dpToPX(),
                titleText.paddingRight,
                titleText.paddingBottom
            )
        } else {
            titleText?.setPadding(
                titleText.paddingLeft,
                0,
                titleText.paddingRight,
                titleText.paddingBottom
            )
        }

        overlayImage?.setImageDataWithVisibility(
            imageData = data.overlayImageData,
            aspectRatio = IMAGE_ASPECT_RATIO
        )
        // The overlay image is placed inside imageContainer, using containerImageSize for the
        // container.
        setupImageInsideContainer(
            imageContainer,
            overlayImage,
            data.overlayImageData,
            containerImageSize,
            0f
        )
        titleText?.setTextDataWithMarkdown(
            ZTextData.create(
                34,
                data.titleData,
                colorAttr = R.attr.color_text_default
            )
        )
        centerTag?.setTagDataWithSizeAndVisibility(
            tagData = data.centerTagData,
            defaultTextColor = R.color.sushi_white,
            defaultColor = R.color.sushi_grey_600,
            defaultBorderColor = R.color.sushi_grey_600
        )
        subtitleText?.setTextDataWithMarkdown(
            ZTextData.create(
                13,
                data.subtitleData,
                colorRes = R.color.sushi_grey_800
            )
        )
        subtitle2Text?.setTextDataWithMarkdown(
            ZTextData.create(
                24,
                data.subtitle2Data,
                colorRes = R.color.sushi_orange_600)
        )
        bottomTag?.setTagDataWithSizeAndVisibility(
            tagData = data.bottomTagData,
            defaultTextColor = R.color.sushi_white,
            defaultColor = R.color.sushi_grey_600,
            defaultBorderColor = R.color.sushi_grey_600
        )

        // The tag under the image uses blue defaults, while the center and bottom tags use white
        // text on grey.
        imageBottomTag?.setTagDataWithSizeAndVisibility(
            tagData = data.imageTagData,
            defaultTextColor = R.color.sushi_blue_500,
            defaultColor = R.color.sushi_blue_050,
            defaultBorderColor = R.color.sushi_blue_200
        )

        // The checkbox row appears only when its title text is non-empty. This block also shows
        // buttonContainer, but the bottomButton block below has the final say on that container's
        // visibility.
        data.checkBoxData?.takeIf { !it.titleData?.text.isNullOrEmpty() }?.let { checkBoxData ->
            checkBoxContainer?.visibility = View.VISIBLE
            buttonContainer?.visibility = View.VISIBLE
            // Together with forceLinkifyGlobal, this makes links in the checkbox title tappable.
            checkBoxTitle.movementMethod = LinkMovementMethod.getInstance()
            checkBoxTitle.text = parseMarkedDownText(
                context = checkBoxTitle.context,
                text = checkBoxData.titleData?.text?.plus(STRING_EXTRA_SPACE),
                forceLinkifyGlobal = true,
                markdownVersion = data.checkBoxData?.titleData?.markDownVersion
            )
            checkBoxTitle.isScrollable = false
            // Falls back to sushi_black when getColorFromData gives no color.
            val color = checkBoxTitle.context?.let { context ->
                getColorFromData(
                    context,
                    data.checkBoxData?.titleData?.color
                )
            } ?: ContextCompat.getColor(checkBoxTitle.context, R.color.sushi_black)
            checkBoxTitle.setTextColor(color)
            // This runs before the button block, so the enabled state set near the end of setData
            // replaces any change the checkbox listener makes during binding.
            checkBox?.isChecked = data.checkBoxData?.isChecked ?: false
        } ?: run {
            checkBoxContainer?.visibility = View.GONE
            buttonContainer?.visibility = View.GONE
        }

        data.bottomButton?.let { button ->
            buttonContainer?.visibility = VISIBLE
            // Missing type and size are written back into the data object as solid and large
            // before the button is bound.
            button.type = button.type ?: "solid"
            button.size = button.size ?: "large"
            button.isActionDisabled = button.isActionDisabled
            actionButton?.setButtonData(data.bottomButton)
        } ?: run {
            buttonContainer?.visibility = View.GONE
        }

        // When not loading, the progress bar is hidden, the checkbox is clickable again and the
        // label is restored. The button is enabled unless isActionDisabled equals 1.
        if (!data.showLoader) {
            buttonProgressBar?.visibility = View.GONE
            checkBox?.isClickable = true
            actionButton?.text = data.bottomButton?.text
            actionButton?.isEnabled = data.bottomButton?.isActionDisabled != 1
        } else if (data.showLoader) {
            showLoading()
        }

        // The elvis binds tighter than the comparison, so this reads as (bottomSpacing ?: 0) > 0.
        // A value of 0 or null hides the spacer.
        if (data.bottomSpacing != null && data.bottomSpacing ?: 0 > 0) {
            dummySpace?.visibility = View.VISIBLE
            dummySpace?.let { it.setHeight(data.bottomSpacing?.dpToPX() ?: 0) }
        } else {
            dummySpace?.visibility = View.GONE
        }
        // The checkbox row is never rounded through cornerRadius, and its colors default to yellow
        // 050. applyBackground still reads the snippet-level corner data and gradient, so those
        // reach this row too.
        applyBackground(
            checkBoxContainer,
            data.checkBoxData?.bgColor ?: ColorData(
                "yellow",
                "050"
            ),
            data.checkBoxData?.borderColor ?: ColorData(
                "yellow",
                "050"
            ),
            false
        )
        // A background image with a non-empty url takes precedence. In that case this call leaves
        // the root view's own background unchanged.
        if (data.bgImageData != null && !data.bgImageData?.url.isNullOrEmpty()) {
            backgroundImage.visibility = View.VISIBLE
            backgroundImage.setImageData(ZImageData.create(data.bgImageData))
        } else {
            backgroundImage.visibility = View.GONE
            // With no background color and no gradient, the background is cleared. The early
            // return skips the root background step, which is the last thing setData does.
            if (data.snippetBgColor == null && data.gradientColorData == null) {
                background = null
                return
            }
            // Corners are rounded only when data.bgColor is set. The border color falls back to
            // the first entry of border.colors.
            applyBackground(
                this,
                data.snippetBgColor,
                data.borderColor ?: data.border?.colors?.getSafely(0),
                data.bgColor != null
            )
        }
    }

    /**
     * Shows the Lottie view exactly when setData found usable animation data.
     */
    private fun updateLottieVisibility(animationData: AnimationData?) {
        if (animationData == null) {
            lottieAnimation.visibility = View.GONE
        } else lottieAnimation.visibility = View.VISIBLE
    }

    private fun applyBackground(
        view: View?,
        snippetBgColor: ColorData?,
        borderColorData: ColorData?,
        shouldRounded: Boolean
    ) {
        // With rounding, the radius is the snippet's cornerRadius in dp, falling back to
        // corner_radius_base. Without rounding it is 0, though per-corner values below can still
        // override it.
        val cornerRadius = if (shouldRounded) {
            snippetData?.cornerRadius?.dpToPXFloat()
                ?: context.resources.getDimensionPixelOffset(R.dimen.corner_radius_base)
                    .toFloat()
        } else {
            0f
        }
        // A border color that cannot be resolved becomes transparent.
        val borderColor =
            getColorFromDataWithTransparency(context, borderColorData)
                ?: ContextCompat.getColor(
                    context,
                    android.R.color.transparent
                )
        // Each corner takes an x and a y radius
        val topLeftRadius =
            snippetData?.snippetCornerRadiusData?.topLeftRadius?.dpToPXFloat() ?: cornerRadius
        val topLeftRadius2 =
            snippetData?.snippetCornerRadiusData?.topLeftRadius?.dpToPXFloat() ?: cornerRadius
        val topRightRadius =
            snippetData?.snippetCornerRadiusData?.topRightRadius?.dpToPXFloat() ?: cornerRadius
        val topRightRadius2 =
            snippetData?.snippetCornerRadiusData?.topRightRadius?.dpToPXFloat() ?: cornerRadius
        val bottomLeftRadius =
            snippetData?.snippetCornerRadiusData?.bottomLeftRadius?.dpToPXFloat() ?: cornerRadius
        val bottomLeftRadius2 =
            snippetData?.snippetCornerRadiusData?.bottomLeftRadius?.dpToPXFloat() ?: cornerRadius
        val bottomRightRadius =
            snippetData?.snippetCornerRadiusData?.bottomRightRadius?.dpToPXFloat() ?: cornerRadius
        val bottomRightRadius2 =
            snippetData?.snippetCornerRadiusData?.bottomRightRadius?.dpToPXFloat() ?: cornerRadius
        // The order is top-left, top-right, bottom-right, bottom-left, with an x and y pair for
        // each corner. For example, cornerRadius 0 with only topLeftRadius set to 8 gives two
        // entries of 8.dpToPXFloat() followed by six zeros.
        val cornerRadiusArray = floatArrayOf(
            topLeftRadius,
            topLeftRadius2,
            topRightRadius,
            topRightRadius2,
            bottomRightRadius,
            bottomRightRadius2,
            bottomLeftRadius,
            bottomLeftRadius2
        )
        // This changes the shared gradient data in place. With per-corner data it takes the array
        // and a scalar radius of 0; otherwise the array is cleared and the single radius is used.
        if (snippetData?.snippetCornerRadiusData != null) {
            snippetData?.gradientColorData?.cornerRadiusArray = cornerRadiusArray.toList()
            snippetData?.gradientColorData?.cornerRadius = 0f
        } else {
            snippetData?.gradientColorData?.cornerRadiusArray = null
            snippetData?.gradientColorData?.cornerRadius = cornerRadius
        }
        val gradientColorData = snippetData?.gradientColorData
        // The stroke width comes from the gradient data first, then the border width in dp, then
        // defaultStrokeWidth.
        setGradientOrBgColor(
            view,
            bgColor = snippetBgColor,
            gradientColorData = snippetData?.gradientColorData,
            cornerRadius = cornerRadius,
            strokeWidth = gradientColorData?.strokeWidth ?: snippetData?.border?.width?.dpToPX()
            ?: defaultStrokeWidth,
            borderColor = borderColor,
            cornerRadiusArray = cornerRadiusArray
        )
    }

    companion object {
        /**
         * A newline appended to the checkbox title text.
         */
        const val STRING_EXTRA_SPACE = "\n"
        /**
         * A 1:1 aspect ratio, used for both the container image and the overlay image.
         */
        const val IMAGE_ASPECT_RATIO = 1f
    }
}
