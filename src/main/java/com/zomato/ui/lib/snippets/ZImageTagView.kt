/*
 * Shows a small tag made of an image, an optional animation view and one line of text, inflated
 * from a layout into this LinearLayout. Callers use one of setImageTagData,
 * setImageTagDataWithGradient, setImageTagDataWithPadding or setZImageTextViewData. Each hides the
 * whole view when its data is null, and otherwise goes through bindTagData, or setImageData plus
 * setTextData, then may paint a background and set padding. The animation view is inflated from a
 * ViewStub by bindAnimationData on first use and kept in lottieAnimationView. Image end margins
 * are picked after the text is bound, because they depend on whether the text ended up visible.
 */
package com.zomato.ui.lib.snippets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewStub
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.ZImageTagData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.image.AnimationData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.*
import com.zomato.ui.lib.organisms.snippets.helper.SnippetUiHelper
import com.zomato.ui.lib.utils.*
import com.zomato.ui.snippet.commons.R

open class ZImageTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    open val defStyleAttr: Int = 0,
    open val defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    open val attrs: AttributeSet? = attrs

    /**
     * Fallback image size bindTagData passes to SnippetUiHelper.provideWidthAndHeight when the
     * image data gives no size.
     */
    private val imageSize = getDimensionPixelOffset(context, R.dimen.dimen_10)
    /**
     * Default width and height for the setImageData, setImageTagData and setZImageTextViewData
     * overloads.
     */
    private val defaultImageSize = getDimensionPixelOffset(context, R.dimen.dimen_15)
    /**
     * Read as a pixel offset and turned into a float, because setTextData applies it as the text
     * view's elevation.
     */
    private val textElevation =
        getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro_negative).toFloat()
    private val textHorizontalPadding = getDimensionPixelOffset(context, R.dimen.sushi_spacing_mini)
    /**
     * Start margin given to the text in setTextData, read from a dimen named as negative so the
     * text can sit over the image's edge.
     */
    private val textMarginStart = getDimensionPixelOffset(context, R.dimen.sushi_spacing_nano_negative)
    /**
     * Offset passed to clipRightView on the text view in setTextData.
     */
    private val textClipOffset = resources.getDimensionPixelOffset(R.dimen.sushi_spacing_micro).toFloat()
    /**
     * Background colour used when the tag or text colour data resolves to null.
     */
    private val defaultColor = ContextCompat.getColor(context, R.color.sushi_grey_500)

    /**
     * Kotlin runs property initializers and init blocks in the order they are declared. This
     * inflation must come before the findViewById properties below, or they would be looked up
     * before the layout exists.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.image_tag_view, this)
    }

    val image = findViewById<ZRoundedImageView>(R.id.ztag_image)
    val text = findViewById<ZTextView>(R.id.ztag_text)
    val lottieAnimationStub = findViewById<ViewStub>(R.id.ztag_anim_view_stub)
    /**
     * Stays null until bindAnimationData inflates the stub, so every use of it is null-safe.
     */
    var lottieAnimationView: ZLottieAnimationView? = null

    /**
     * Shared binder for the gradient and padding entry points: sizes and fills the image, sets the
     * text, shows or hides the animation, sets drawable padding and sets the image margin, in that
     * order.
     */
    fun bindTagData(data: TagData, imageScaleType: ScaleType?) {

        val imageData = data.image
        val imageDefaultData = imageData?.themedImageData
        val (width, height) = SnippetUiHelper.provideWidthAndHeight(
            imageDefaultData,
            imageSize,
            imageSize
        )

        // width and height are the measured size, which is 0 before the first layout. A view that
        // has not been laid out yet therefore always gets new params, while a laid-out view with
        // the same size skips the relayout.
        if (image.width != width || image.height != height) {
            image.layoutParams.apply {
                this.width = width
                this.height = height
            }.let(image::setLayoutParams)
        }

        // A null scale type falls back to CENTER_INSIDE.
        image.setScaleType(imageScaleType ?: ScaleType.CENTER_INSIDE)
        image.setImageDataWithVisibility(imageDefaultData)

        text.setTextDataWithMarkdown(
            ZTextData.create(
                21,
                data.tagText
            )
        )

        val animationData = imageData?.animationData
        // The check uses imageData.animationData, but what gets bound is the animation data of the
        // themed image.
        if (animationData?.url.isNullOrEmpty().not()) {
            bindAnimationData(imageDefaultData?.animationData, width, height, true)
        } else {
            lottieAnimationView?.visibility = GONE
        }

        // Wider drawable padding goes with a prefix or suffix icon. Otherwise the femto spacing is
        // used.
        if (data.tagText?.prefixIcon != null || data.tagText?.suffixIcon != null) {
            text.setCompoundDrawablePadding(resources.getDimensionPixelOffset(R.dimen.sushi_spacing_between))
        } else {
            text.setCompoundDrawablePadding(resources.getDimensionPixelOffset(R.dimen.sushi_spacing_femto))
        }

        // Runs after the text is set, so text.visibility reflects the new data. Example: a tag
        // with no text gets the femto end margin instead of size_3.
        image.setMargin(
            end = if (text.visibility == VISIBLE) R.dimen.size_3 else R.dimen.sushi_spacing_femto
        )
    }

    fun compoundDrawablePadding(padding: Int) {
        text.compoundDrawablePadding = padding
    }

    /**
     * With no gradient, a background is drawn only when cornerRadius is set. Otherwise the current
     * background is left as it is. A missing fill or border colour becomes transparent, and the
     * stroke is pico wide only when borderColor exists.
     */
    fun setBackgroundColorOrGradient(tagData: TagData?) {
        val gradientData = tagData?.gradientColorData
        if (gradientData == null) {
            if (tagData?.cornerRadius != null) {
                val bgColor = getColorFromDataWithTransparency(context, tagData.tagColorData)
                    ?: context.resources.getColor(R.color.color_transparent)

                setRoundedRectangleBackgroundDrawableWithStroke(
                    this,
                    bgColor,
                    tagData.cornerRadius?.dpToPX()?.toFloat() ?: 0f,
                    getColorFromDataWithTransparency(context, tagData.borderColor)
                        ?: context.resources.getColor(R.color.color_transparent),
                    context.resources.getDimensionPixelOffset(
                        if (tagData.borderColor != null) R.dimen.sushi_spacing_pico
                        else R.dimen.sushi_spacing_femto
                    )
                )
            }
            return
        }

        // This writes into the caller's gradient object. Once filled from the tag's cornerRadius
        // (dp converted to px, for example 4 dp at density 2 gives 8), later calls with the same
        // object keep that value.
        if (gradientData.cornerRadius == 0f) {
            gradientData.cornerRadius = tagData?.cornerRadius?.dpToPX()?.toFloat() ?: 0f
        }

        this.setBackgroundColorWithGradient(
            gradientData,
        )
    }

    /**
     * An empty or null themed URL hides only the image. The text and the view's own visibility are
     * not changed.
     */
    fun setImageData(imageData: ImageData?, width: Int = defaultImageSize, height: Int = defaultImageSize) {
        val imageDataToUse = imageData?.themedImageData
        val url = imageDataToUse?.url
        if (url.isNullOrEmpty()) {
            image.visibility = GONE
        } else {
            image.apply {
                setScaleType(ScaleType.FIT_CENTER)
                // Goes through this view's setImageSize, which replaces the image's layout params
                // when the size changes.
                this@ZImageTagView.setImageSize(width, height)
                setImageDataWithVisibility(imageDataToUse)
                setMarginPixelOffset(0, 0, 0)
            }
        }
    }

    fun setImageGravity(gravity: Int) {
        // LayoutParams here is LinearLayout.LayoutParams, which carries gravity. Params of any
        // other type are left unchanged.
        val layoutParams = image.layoutParams as? LayoutParams
        if (layoutParams != null) {
            layoutParams.gravity = gravity
            // Assigning the params back is what requests a new layout with the new gravity.
            image.layoutParams = layoutParams
        }
    }

    fun setImagePadding(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        image.setPadding(left, top, right, bottom)
    }

    /**
     * Compares against the measured size, as in bindTagData. When it differs, fresh params replace
     * the old ones, so gravity or margins set on the old params are not carried over.
     */
    fun setImageSize(width: Int, height: Int) {
        val (imageWidth, imageHeight) = image.let { it.width to it.height }
        if (imageHeight != height || imageWidth != width) {
            image.layoutParams = LayoutParams(width, height)
        }
    }

    /**
     * Sets the image, animation and text of the tag, or hides the view when there is no data.
     */
    fun setImageTagData(
        data: TagData?,
        width: Int = defaultImageSize,
        height: Int = defaultImageSize,
        textVerticalPadding: Int = 0
    ) {

        val imageData = data?.image
        val animationData = imageData?.animationData
        val imageDefaultData = data?.image?.themedImageData
        // A null tag hides the whole view. A non-null tag always makes it visible, even when the
        // image and text turn out empty.
        if (data != null) {
            visibility = VISIBLE
            setImageData(imageDefaultData, width, height)
            if (animationData?.url.isNullOrEmpty().not()) {
                // hasText is false here, so the animation always gets the femto end margin.
                bindAnimationData(imageDefaultData?.animationData, width, height, false)
            } else {
                lottieAnimationView?.visibility = GONE
            }

            setTextData(data.tagText, data.tagColorData, textVerticalPadding)
        }else{
            visibility = GONE
        }
    }

    /**
     * Like setImageTagDataWithPadding, but with no text check. Padding comes from paddingConfig or
     * is reset to zero, and the background comes from setBackgroundColorOrGradient.
     */
    fun setImageTagDataWithGradient(
        data: TagData?,
        paddingConfig: LayoutConfigData? = null,
        imageScaleType: ScaleType? = null
    ) {

        if (data != null) {
            visibility = VISIBLE
            bindTagData(data, imageScaleType)
            // Overrides the size_3 end margin that bindTagData just set, using size_4 when the
            // text is visible.
            image.setMargin(
                end = if (text.visibility == VISIBLE) R.dimen.size_4 else R.dimen.sushi_spacing_femto
            )

            setBackgroundColorOrGradient(data)

            if (paddingConfig != null) {
                setPadding(
                    paddingConfig.paddingStart,
                    paddingConfig.paddingTop,
                    paddingConfig.paddingEnd,
                    paddingConfig.paddingBottom
                )
            } else {
                setPadding(0, 0, 0, 0)
            }
        } else {
            visibility = GONE
        }
    }

    /**
     * Binds the tag data and, when the tag has text, draws a rounded background with a stroke
     * (or a gradient) behind the whole view.
     */
    open fun setImageTagDataWithPadding(
        data: TagData?,
        addPadding: Boolean = true,
        imageScaleType: ScaleType? = ScaleType.CENTER_INSIDE,
        imageLayoutConfigData: LayoutConfigData? = null
    ) {
        if (data != null) {
            // A tag with neither image nor text is hidden like a null tag.
            if (data.image == null && data.tagText == null) {
                visibility = GONE
                return
            }
            visibility = VISIBLE
            bindTagData(data, imageScaleType)

            // A tag without text keeps whatever background and padding an earlier bind left on
            // this view.
            if (data.tagText?.text.isNullOrEmpty()) {
                return
            }

            // Corner radius, in order of precedence: cornerRadius, then border.radius (both dp
            // converted to px), then the micro spacing dimen.
            val rawCorner = data.cornerRadius?.dpToPX() ?: data.border?.radius?.dpToPX()
            ?: resources.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
            val cornerRadius = rawCorner.toFloat()
            // Builds the eight values GradientDrawable corner radii expect: an x and y pair for
            // top-left, top-right, bottom-right and bottom-left, in that order. A missing corner
            // gives 0f, so a config with only topLeftRadius = 8 rounds just that corner.
            val cornerRadiiList = data.cornerConfig?.let {
                listOf(
                    it.topLeftRadius,
                    it.topLeftRadius,
                    it.topRightRadius,
                    it.topRightRadius,
                    it.bottomRightRadius,
                    it.bottomRightRadius,
                    it.bottomLeftRadius,
                    it.bottomLeftRadius
                ).map { corner ->
                    corner?.dpToPXFloat() ?: 0f
                }.toFloatArray()
            }
            val bgColor = getColorFromDataWithTransparency(context,data.tagColorData) ?: defaultColor

            // Stroke colour falls back from borderColor, to the first border colour, to the
            // transparent colour token.
            val strokeColorData = getColorFromDataWithTransparency(
                context,
                data.borderColor
            ) ?: getColorFromDataWithTransparency(
                context,
                data.border?.colors?.getSafely(0)
            ) ?: getResolvedColorToken(context, ColorToken.COLOR_BASE_TRANSPARENT)

            // border.width is used as a raw int, truncated, so 1.5 becomes 1. Without a border,
            // the dimen_point_five pixel size is used.
            val strokeWidthData = data.border?.width?.toInt()
                ?: resources.getDimensionPixelSize(R.dimen.dimen_point_five)

            val gradientData = data.gradientColorData

            // A gradient takes precedence over tagColorData. Both branches share the same radii
            // and stroke.
            if (gradientData != null) {
                setPartiallyRoundedRectangleBackgroundWithGradientAndStroke(
                    gradientData,
                    cornerRadiiList
                        ?: floatArrayOf(
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius
                        ), // Corner radii for rounded edges
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    strokeColorData,
                    strokeWidthData
                )
            } else {
                setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
                    bgColor,
                    cornerRadiiList
                        ?: floatArrayOf(
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius,
                            cornerRadius
                        ),
                    strokeColorData,
                    strokeWidthData
                )
            }

            if (addPadding) {
                setPadding(
                    resources.getDimensionPixelOffset(R.dimen.sushi_spacing_micro),
                    resources.getDimensionPixelOffset(R.dimen.corner_radius_nano),
                    resources.getDimensionPixelOffset(R.dimen.sushi_spacing_micro),
                    resources.getDimensionPixelOffset(R.dimen.corner_radius_nano)
                )
            } else {
                setPadding(
                    0,
                    0,
                    0,
                    0
                )
            }

        } else {
            visibility = GONE
        }
    }

    fun setTagViewPadding(
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        setPadding(left, top, right, bottom)
    }

    /**
     * Empty or null text hides just the text view. Otherwise it is shown on one line with an end
     * ellipsis, over a background of bgColor with zero corner radius, or defaultColor when bgColor
     * does not resolve.
     */
    open fun setTextData(textData: TextData?, bgColor: ColorData?, textVerticalPadding: Int = 0) {
        val textDataLocal = textData?.text
        if (textDataLocal.isNullOrEmpty()) {
            text.visibility = GONE
        } else {
            text.visibility = VISIBLE
            text.apply {
                elevation = textElevation
                // Uses the start margin from textMarginStart described at its field.
                setMarginPixelOffset(textMarginStart, 0, 0, 0)
                setPadding(textHorizontalPadding, textVerticalPadding, textHorizontalPadding, textVerticalPadding)
                setTextData(
                    ZTextData.create(
                        21,
                        textData,
                        maxLines = 1,
                        ellipsize = TextUtils.TruncateAt.END
                    )
                )

                // Uses getColorFromData, not the WithTransparency variant used for the tag
                // background.
                val textBackgroundColorData = getColorFromData(context, bgColor) ?: defaultColor
                setRoundedRectangleBackgroundDrawable(
                    this,
                    textBackgroundColorData,
                    0f
                )
                clipRightView(textClipOffset)
            }
        }
    }

    fun setTextViewType(@ZTextViewType textViewType: Int, colorRes: Int) {
        text.apply {
            setTextViewType(textViewType)
            setTextColor(ContextCompat.getColor(context, colorRes))
        }
    }

    /**
     * The local val text below shadows the text view property inside this method. The view hides
     * only when both the URL and the text are empty.
     */
    fun setZImageTextViewData(
        data: ZImageTagData?,
        width: Int = defaultImageSize,
        height: Int = defaultImageSize,
        textVerticalPadding: Int = 0
    ) {
        val url = data?.imageData?.themedImageData?.url
        val text = data?.textData?.text
        if (url.isNullOrEmpty() && text.isNullOrEmpty()) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // Passes the already themed image data into setImageData, which reads themedImageData from
        // it once more.
        setImageData(data?.imageData?.themedImageData, width, height)
        setTextData(data?.textData, data?.bgColor, textVerticalPadding)
    }

    fun setTextViewType(@ZTextViewType textViewType: Int) {
        text.setTextViewType(textViewType)
    }

    /**
     * The stub is inflated only while lottieAnimationView is null, and the result is stored for
     * later calls. Existing layout params are resized in place, or new LinearLayout params are
     * created when there are none.
     */
    fun bindAnimationData(animData: AnimationData?, width: Int, height: Int, hasText: Boolean) {
        val animationData = animData?.getThemedAnimationData()
        if (lottieAnimationView == null) {
            lottieAnimationView =
                lottieAnimationStub.inflate() as? ZLottieAnimationView
        }

        lottieAnimationView?.let {
            if (it.height != height || it.width != width) {
                it.layoutParams = it.layoutParams?.apply {
                    this.width = width
                    this.height = height
                } ?: LinearLayout.LayoutParams(width, height)
            }
            it.setAnimationDataWithVisibility(animationData)
            // The size_3 end margin applies only when the caller says there is text and the text
            // view is actually visible.
            it.setMargin(
                end = if (hasText && text.visibility == VISIBLE) R.dimen.size_3 else R.dimen.sushi_spacing_femto
            )
        }
    }

}
