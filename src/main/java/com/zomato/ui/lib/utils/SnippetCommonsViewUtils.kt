/*
 * Extension and top-level helpers for snippet views: height animations that collapse or expand a
 * view, builders for ripple, state-list and gradient drawables, and functions that copy data
 * models (container style, text with an inline icon, image with a bordered container) onto views.
 * The functions hold no shared state; each works only on the views and data passed in.
 * setTextDataWithContinuousStartEndIcon builds its text through the CharSequence overload of
 * getContinousStartEndIconText. addRippleEffectForView picks one of the two getRippleDrawable
 * overloads depending on whether a corner radius is given. setupImageInsideContainer sizes, colors
 * and rounds an image and the container around it together, so the two stay in step.
 */
package com.zomato.ui.lib.utils

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable

import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.image.ImageType
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZColorData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.TextIconSupportUtils
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getCornerArray
import com.zomato.ui.atomiclib.utils.getGradientOrientationFromData
import com.zomato.ui.atomiclib.utils.getIconSizeFromData
import com.zomato.ui.atomiclib.utils.getParsedColor
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.getTextSizeFromData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setScaleMode
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.lib.data.ContainerViewProvider
import com.zomato.ui.snippet.commons.R

/**
 * Shrinks a non-null view from its current measured height to zero, then hides it; a null receiver
 * does nothing. The duration comes from calculateSpeed applied to the starting height in pixels.
 */
fun View?.collapse(calculateSpeed: (Int) -> Long) {
    val v = this ?: return
    // Read once before the animation starts, so each frame scales from the same base even as
    // layoutParams.height changes.
    val initialHeight = v.measuredHeight
    val a = object : Animation() {
        override fun willChangeBounds() = true
        override fun applyTransformation(
            interpolatedTime: Float,
            t: Transformation?
        ) {
            // On the last frame the view becomes GONE instead of being set to zero height. Its
            // layoutParams.height keeps the last value it was given.
            if (interpolatedTime == 1F) {
                v.visibility = View.GONE
            } else {
                // Linear shrink, for example with initialHeight 200 and interpolatedTime 0.25 the
                // height is 200 - 50 = 150.
                v.layoutParams.height =
                    initialHeight - (initialHeight * interpolatedTime).toInt()
                v.requestLayout()
            }
        }
    }
    a.duration = calculateSpeed(initialHeight)
    v.startAnimation(a)
}

/**
 * Grows a non-null view from a small height to the height it wants, then leaves it at
 * WRAP_CONTENT. The duration is calculateSpeed applied to that target height.
 */
fun View?.expand(initialHeight: Int = 1, calculateSpeed: (Int) -> Long) {
    val v = this ?: return
    // The cast requires the parent to be a View; its current width fixes the width used to
    // measure.
    val parent = (v.parent as View)
    val matchParentMeasureSpec = View.MeasureSpec.makeMeasureSpec(
        parent.width,
        View.MeasureSpec.EXACTLY
    )
    val wrapContentMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    // Measures at exactly the parent's width with no height limit, so measuredHeight is the
    // natural content height that the animation aims for.
    v.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
    val targetHeight = v.measuredHeight

    // Start from a non-zero height
    v.layoutParams.height = if (initialHeight <= 0) 1 else initialHeight
    v.visibility = View.VISIBLE
    val a = object : Animation() {
        override fun willChangeBounds() = true
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // On the final frame the height becomes WRAP_CONTENT rather than the measured number,
            // so later content changes can resize the view. Earlier frames scale linearly, e.g.
            // target 300 at 0.5 gives 150.
            v.layoutParams.height = if (interpolatedTime == 1F) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                (targetHeight * interpolatedTime).toInt()
            }
            v.requestLayout()
        }
    }

    a.duration = calculateSpeed(targetHeight)
    v.startAnimation(a)
}

/**
 * String overload: builds the text with a "$" at the icon's position, before the text when
 * isPrefix is true and after it otherwise, with an optional space between. The one icon code and
 * its optional color are then passed to TextIconSupportUtils.getTextForTV.
 */
fun getContinousStartEndIconText(
    context: Context?,
    isPrefix: Boolean,
    icon: String,
    text: String,
    textSize: Float,
    textColor: Int,
    insertSpaceInBetween: Boolean = true,
    iconColor: Int? = null
): CharSequence {
    // Without a context nothing is styled and the plain text is returned.
    if (context == null) return text
    val builder = StringBuilder()
    val iconIds: MutableList<String> = ArrayList()
    val iconColors = if (iconColor != null) intArrayOf(iconColor) else null
    // For example, with text "Go" and insertSpaceInBetween true, isPrefix gives "$ Go" and a
    // suffix gives "Go $".
    if (isPrefix) {
        builder.apply {
            append("$")
            if (insertSpaceInBetween) append(" ")
            append(text)
        }
    } else {
        builder.apply {
            append(text)
            if (insertSpaceInBetween) append(" ")
            append("$")
        }
    }

    iconIds.add(icon)

    // If getTextForTV returns null, the unstyled text is returned instead.
    return TextIconSupportUtils.getTextForTV(
        context,
        text = builder,
        iconValues = iconIds.toTypedArray(),
        textSize = textSize,
        textColor = textColor,
        iconColors = iconColors,
        allCaps = false,
        iconSizes = null
    ) ?: text
}

/**
 * Uses null inner and outer radii, so the ripple mask is a plain rectangle.
 */
fun getRippleDrawable(rippleColor: Int, shape: Drawable?): Drawable =
    getRippleDrawable(rippleColor, shape, null, null)

/**
 * StateListDrawable uses the first entry whose states match the view, so the pressed, focused and
 * activated entries are added before the empty-state default, which matches any state.
 */
fun getStateListDrawable(
    pressedColor: Int,
    shape: GradientDrawable?,
    cornerRadius: Float
): StateListDrawable {
    val drawable = StateListDrawable()
    if (shape != null) {
        // Both gradient stops are the same color, so the pressed look is a solid fill that can
        // take the corner radius. A radius of zero or less leaves square corners.
        val pressedDrawable =
            GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(pressedColor, pressedColor))
        if (cornerRadius > 0F) {
            pressedDrawable.cornerRadius = cornerRadius
        }
        // Without a shape, the pressed state uses a plain ColorDrawable and has no rounding.
        drawable.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
    } else {
        drawable.addState(intArrayOf(android.R.attr.state_pressed), pressedColor.toDrawable())
    }
    // Focused and activated always use an unrounded ColorDrawable, even when a shape is given.
    drawable.addState(intArrayOf(android.R.attr.state_focused), pressedColor.toDrawable())
    drawable.addState(intArrayOf(android.R.attr.state_activated), pressedColor.toDrawable())
    // The default entry is the given shape itself, which may be null.
    drawable.addState(intArrayOf(), shape)
    return drawable
}


fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Applies one or more color ints as the view's background.
 */
fun View.setBackgroundColorIntWithGradient(
    colorArr: IntArray,
    drawableShape: Int = GradientDrawable.RECTANGLE,
    gradientType: Int = GradientDrawable.LINEAR_GRADIENT,
    orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.BOTTOM_TOP,
    cornerRadius: Float? = null,
    strokeColor: Int? = null,
    strokeWidth: Int? = null
) {
    when {
        // An empty array leaves the current background unchanged.
        colorArr.isEmpty() -> return
        // A single color is set as a plain background color, and shape, gradient type, corner
        // radius and stroke are all ignored.
        colorArr.size == 1 -> setBackgroundColor(colorArr[0])
        else -> {
            val gd = GradientDrawable().apply {
                shape = drawableShape
                this.gradientType = gradientType
                this.orientation = orientation
                colors = colorArr
                cornerRadius?.let {
                    if (it > 0) {
                        this.cornerRadius = it
                    }
                }
                // A stroke is drawn only when both width and color are given; a corner radius is
                // applied only when it is above zero.
                if (strokeWidth != null && strokeColor != null) {
                    setStroke(strokeWidth, strokeColor)
                }
            }

            background = gd
        }
    }
}

/**
 * Styles a view as a container from a ContainerViewProvider: stroke, corners, a solid or gradient
 * fill, padding and elevation. The dimension and color parameters are resource ids that supply
 * defaults. A null data clears the background and uses the fallback padding with zero elevation.
 */
fun View.setContainerViewData(
    data: ContainerViewProvider?,
    @DimenRes strokeSize: Int = R.dimen.sushi_spacing_pico,
    @DimenRes cornerRadius: Int = R.dimen.corner_radius_base,
    @DimenRes paddingValue: Int = R.dimen.sushi_spacing_base,
    @DimenRes paddingValueFallback: Int = R.dimen.dimen_0,
    @DimenRes elevationValue: Int = R.dimen.elevation_small,
    @ColorRes fallbackBgColor: Int = R.color.color_transparent,
    gradientOrientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
    gradientType: Int = GradientDrawable.LINEAR_GRADIENT
) {
    if (data != null) {
        val drawable = GradientDrawable()
        this.context?.let { context ->
            drawable.mutate()
            // With no border color the stroke width is the zero dimension, and its color falls
            // back to transparent.
            val borderWidth =
                context.resources.getDimensionPixelSize(
                    if (data.borderColor == null) R.dimen.dimen_0 else strokeSize
                )
            drawable.setStroke(
                borderWidth,
                context.getColorFromData(data.borderColor) ?: ContextCompat.getColor(context, R.color.color_transparent)
            )

            // The data's own cornerRadius resource, or the default one, gives the radius in
            // pixels; cornerRadiusModel turns it into the per-corner array.
            drawable.cornerRadii = data.cornerRadiusModel.getCornerArray(context.resources.getDimensionPixelSize(data.cornerRadius ?: cornerRadius))

            // A gradient is used only with at least two colors. Any color that cannot be resolved
            // becomes sushi_white, so the array keeps its length.
            if (data.gradientColorData?.colors?.size?.let { it >= 2 } == true) {
                val gradientColors = IntArray(data.gradientColorData?.colors?.size ?: 0)
                data.gradientColorData?.colors?.forEachIndexed { index, it ->
                    gradientColors[index] = context.getColorFromDataWithTransparency(it) ?:
                            ContextCompat.getColor(context, R.color.sushi_white)
                }
                drawable.gradientType = gradientType
                drawable.orientation = gradientOrientation
                drawable.colors = gradientColors
            } else {
                // With fewer than two gradient colors the fill is bgColor, else the first gradient
                // color, else fallbackBgColor.
                val colorData = data.bgColor ?: data.gradientColorData?.colors?.getSafely(0)
                drawable.setColor(context.getColorFromData(colorData) ?: ContextCompat.getColor(context, fallbackBgColor))
            }
            background = drawable
            // Only an explicit true applies paddingValue on all four sides; false or null uses
            // paddingValueFallback.
            if (data.shouldShowMargin == true) {
                setPadding(
                    context.resources.getDimensionPixelSize(paddingValue),
                    context.resources.getDimensionPixelSize(paddingValue),
                    context.resources.getDimensionPixelSize(paddingValue),
                    context.resources.getDimensionPixelSize(paddingValue)
                )
            } else {
                setPadding(
                    context.resources.getDimensionPixelSize(paddingValueFallback),
                    context.resources.getDimensionPixelSize(paddingValueFallback),
                    context.resources.getDimensionPixelSize(paddingValueFallback),
                    context.resources.getDimensionPixelSize(paddingValueFallback)
                )
            }
            // Elevation is the elevationValue dimension only when hasElevation is true, otherwise
            // zero.
            elevation =
                if (data.hasElevation == true)
                    context.resources.getDimensionPixelSize(elevationValue).toFloat()
                else
                    context.resources.getDimensionPixelSize(R.dimen.dimen_0).toFloat()
        }
    } else {
        // Resets what the data branch would have set, so a reused view does not keep old styling.
        background = null
        setPadding(
            context.resources.getDimensionPixelSize(paddingValueFallback),
            context.resources.getDimensionPixelSize(paddingValueFallback),
            context.resources.getDimensionPixelSize(paddingValueFallback),
            context.resources.getDimensionPixelSize(paddingValueFallback)
        )
        elevation = context.resources.getDimensionPixelSize(R.dimen.dimen_0).toFloat()
    }
}

/**
 * Sets the height in this view's layout params, if it has any.
 */

fun View.setHeight(value: Int) {
    val params = layoutParams
    if (params != null) {
        params.height = value
        // Reassigning layoutParams makes the view request a new layout for the changed height.
        layoutParams = params
    }
}

/**
 * Sets a rectangle background from the themed colors of gradientColorData, with per-corner radii
 * and a stroke. GradientDrawable reads cornerRadii as eight values, an x and y radius for each of
 * four corners. Null or empty themed colors leave the background unchanged.
 */
fun View.setPartiallyRoundedRectangleBackgroundWithGradientAndStroke(
    gradientColorData: GradientColorData,
    cornerRadii: FloatArray,
    orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
    @ColorInt strokeColor: Int,
    strokeWidth: Int
) {
    gradientColorData.getThemedGradientData().colors?.takeUnless { it.isEmpty() }?.let { gradientColors ->
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            gradientType = GradientDrawable.LINEAR_GRADIENT
            // An orientation given in the data takes priority over the orientation parameter.
            this.orientation = gradientColorData.getGradientOrientationFromData()
                ?: orientation
            // With one color the drawable is a solid fill. If that color cannot be resolved, or
            // there is no context, no fill color is set, but stroke and corners still apply.
            if (gradientColors.size == 1) {
                this@setPartiallyRoundedRectangleBackgroundWithGradientAndStroke.context?.let { context ->
                    context.getColorFromDataWithTransparency(gradientColors.first())?.let {
                        setColor(it)
                    }
                }
            } else {
                // Colors that resolve to null are dropped, so the gradient can have fewer stops
                // than the data has.
                colors = gradientColors.map { colorData ->
                    this@setPartiallyRoundedRectangleBackgroundWithGradientAndStroke.context?.let { context ->
                        context.getColorFromDataWithTransparency(colorData)
                    }
                }.filterNotNull().toIntArray()
            }
            setCornerRadii(cornerRadii)
            setStroke(strokeWidth, strokeColor)
        }
        background = drawable
    }
}

/**
 * Shows data with a single inline icon when a prefix or suffix icon exists; otherwise renders it
 * as markdown text. maxLines is used only on the markdown path.
 */
fun ZTextView.setTextDataWithContinuousStartEndIcon(
    data: TextData,
    @ZTextViewType textViewType: Int,
    @ColorRes textColorRes: Int,
    maxLines: Int = Int.MIN_VALUE
) {
    when {
        data.prefixIcon != null || data.suffixIcon != null -> {
            // When both icons are set, the prefix icon is used and the suffix is ignored.
            val iconData = data.prefixIcon ?: data.suffixIcon
            // If the chosen icon has no code, the view's text, color and type are left as they
            // were.
            iconData?.code?.let iconcode@{
                val colorData = ZColorData.create(data.color, colorRes = textColorRes)
                // A font in the data overrides textViewType for both the text size and the view
                // type set at the end.
                val usedZTextType = data.font?.getTextSizeFromData() ?: textViewType
                val textColor = colorData.getColor(context)

                // An icon size is computed only when the icon has its own fontSize; otherwise
                // iconSizes is null.
                val iconSize = when (
                    val textSize = iconData.fontSize?.let { iconData.getIconSizeFromData() }
                        ?.let { ZTextView.resolveZTextType(it) }
                ) {
                    null -> null
                    else -> context.resources.getDimensionPixelOffset(textSize)
                        .toFloat()
                }

                setTextColor(textColor)
                // Passing iconSizes selects the CharSequence overload below, which returns
                // getTextForTV's result directly.
                text = getContinousStartEndIconText(
                    context = context,
                    isPrefix = data.prefixIcon != null,
                    icon = it,
                    text = data.text.orEmpty(),
                    textSize = context
                        .resources
                        .getDimensionPixelOffset(ZTextView.resolveZTextType(usedZTextType))
                        .toFloat(),
                    textColor = textColor,
                    insertSpaceInBetween = true,
                    iconColor = context.getColorFromData(iconData.color),
                    iconSizes = iconSize?.let {
                        floatArrayOf(
                            it
                        )
                    }
                )
                // The view type is set after the text, using the same type that gave the text
                // size.
                setTextViewType(usedZTextType)
            }
        }
        else -> setTextDataWithMarkdown(
            ZTextData.create(
                type = textViewType,
                textData = data,
                maxLines = maxLines,
                colorRes = textColorRes
            )
        )
    }
}

/**
 * Function for setup image inside container
 * This function contains following things
 * 1. Assigning image type according to data
 * 2. Assigning scale type according to scale mode
 * 3. Set background color to container
 */

fun setupImageInsideContainer(
    imageContainer: View?,
    image: ZRoundedImageView?,
    imageData: ImageData?,
    defaultImageSize: Int,
    strokeWidth: Float,
    skipImageBgColor: Boolean = false
) {
    // Both views are needed; with either missing, nothing changes.
    if (image == null || imageContainer == null) return
    var roundedRadius = 0F
    var height = defaultImageSize
    var scaleType = ImageView.ScaleType.FIT_XY
    // An image without a URL leaves both views untouched.
    imageData?.url ?: return
    // The size is square: imageData.height in dp converted to pixels, or defaultImageSize (used as
    // given) when unset, for both width and height.
    imageData.height?.let { height = it.dpToPX() }
    var width = height

    //Calculating height and width for container
    val containerWidth = width
    val containerHeight = height

    //Calculation width and height for image
    val padding = (imageData.border?.width?.dpToPX()?.times(2)) ?: 0
    width -= padding
    height -= padding
    val params = image.layoutParams as? FrameLayout.LayoutParams
    params?.height = height
    params?.width = width

    imageContainer.layoutParams?.apply {
        this.width = containerWidth
        this.height = containerHeight
    }

    // The border width is truncated to a whole dp before conversion; without a border, strokeWidth
    // is used as pixels.
    val container_stroke = imageData.border?.width?.toInt()?.dpToPX() ?: strokeWidth.toInt()


    // skipImageBgColor forces transparent. Otherwise the color data is tried first, then the hex
    // string, with transparent as the final fallback.
    val bgColor = if (skipImageBgColor) {
        ContextCompat.getColor(image.context, R.color.color_transparent)
    } else {
        image.context?.let {
            it.getColorFromData(imageData.bgColor)
                ?: getParsedColor(
                    imageData.backgroundColorHex,
                    ContextCompat.getColor(image.context, R.color.color_transparent)
                )
        } ?: getParsedColor(
            imageData.backgroundColorHex,
            ContextCompat.getColor(image.context, R.color.color_transparent)
        )

    }

    // The stroke uses the border's first color, or matches the background so the padding ring
    // blends in.
    val container_stroke_color = image.context?.let {
        it.getColorFromData(
            imageData.border?.colors?.getSafely(
                0
            )
        ) ?: bgColor
    } ?: bgColor

    imageContainer.setPadding(
        container_stroke,
        container_stroke,
        container_stroke,
        container_stroke
    )
    image.setBackgroundColor(bgColor)


    // The image type sets the default scale type and the corner radii for both views. Other types
    // leave FIT_XY, a square image, and a zero container radius.
    when (imageData.type) {
        // Because both views are square, half the image width and half the container height make
        // each view a circle.
        ImageType.CIRCLE -> {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            image.cornerRadius = width / 2F
            roundedRadius = containerHeight / 2F
        }
        // Image and container share the same corner_radius dimension.
        ImageType.ROUNDED -> {
            scaleType = ImageView.ScaleType.CENTER
            image.cornerRadius = image.resources.getDimension(R.dimen.corner_radius)
            roundedRadius = image.resources.getDimension(R.dimen.corner_radius)
        }
        else -> {
            image.cornerRadius = 0F
        }
    }

    image.setScaleMode(
        imageData.scaleType,
        scaleType = scaleType
    )

    //Background drawable for container holding image.
    imageContainer.setRoundedRectangleBackgroundDrawableWithStroke(
        backgroundColor = bgColor,
        cornerRadius = roundedRadius,
        strokeColor = container_stroke_color,
        strokeWidth = container_stroke
    )
}

fun View.visible() {
    visibility = View.VISIBLE
}
/**
 * CharSequence overload with optional icon sizes. The builder is a SpannableStringBuilder, so
 * spans already on the text are kept when it is appended.
 */
fun getContinousStartEndIconText(
    context: Context?,
    isPrefix: Boolean,
    icon: String,
    text: CharSequence,
    textSize: Float,
    textColor: Int,
    insertSpaceInBetween: Boolean = true,
    iconColor: Int? = null,
    iconSizes: FloatArray? = null
): CharSequence {
    // Without a context the text is returned as is, including any spans.
    if (context == null) return text
    val builder = SpannableStringBuilder()
    val iconIds: MutableList<String> = ArrayList()
    val iconColors = if (iconColor != null) intArrayOf(iconColor) else null
    if (isPrefix) {
        builder.apply {
            append("$")
            if (insertSpaceInBetween) append(" ")
            append(text)
        }
    } else {
        builder.apply {
            append(text)
            if (insertSpaceInBetween) append(" ")
            append("$")
        }
    }

    iconIds.add(icon)

    // Unlike the String overload, there is no fallback here; the result of getTextForTV is
    // returned as is.
    return TextIconSupportUtils.getTextForTV(
        context,
        text = builder,
        iconValues = iconIds.toTypedArray(),
        textSize = textSize,
        textColor = textColor,
        iconColors = iconColors,
        allCaps = false,
        iconSizes = iconSizes
    )
}

/**
 * The mask bounds the ripple. A null outerRadii gives a plain rectangle, and with a null inset
 * RoundRectShape has no inner cut-out, so innerRadii has no effect.
 */
fun getRippleDrawable(
    rippleColor: Int,
    shape: Drawable?,
    innerRadii: FloatArray?,
    outerRadii: FloatArray?
): Drawable {
    val ripple = ColorStateList.valueOf(rippleColor)
    val mask = ShapeDrawable(RoundRectShape(outerRadii, null, innerRadii))
    return RippleDrawable(ripple, shape, mask)
}

/**
 * Clears the whole foreground, not only a ripple that addRippleEffectForView set.
 */
fun removeRippleEffectFromView(view: View?) {
    view?.let {
        it.foreground = null
    }
}

/**
 * Puts a ripple in the view's foreground. The default rippleColorAttr is non-null, so the themed
 * attribute is used unless a caller passes null, and only then is rippleColor used.
 */
fun addRippleEffectForView(
    view: View?,
    @ColorRes rippleColor: Int = R.color.sushi_white,
    cornerRadius: Float? = null,
    @AttrRes rippleColorAttr: Int? = R.attr.color_background_primary
) {
    view ?: return
    // A single radius is copied into all eight entries, so every corner gets the same x and y
    // radius.
    cornerRadius?.let {
        val mCornerArray = floatArrayOf(
            it,
            it,
            it,
            it,
            it,
            it,
            it,
            it
        )
        val finalColor = if (rippleColorAttr != null) ResourceThemeResolver.getThemedColorFromAttr(view.context, rippleColorAttr) else {
            ContextCompat.getColor(view.context, rippleColor)
        }
        view.foreground =
            getRippleDrawable(finalColor, null, mCornerArray, mCornerArray)
    } ?: kotlin.run {
        val finalColor = if (rippleColorAttr != null) ResourceThemeResolver.getThemedColorFromAttr(view.context, rippleColorAttr) else {
            ContextCompat.getColor(view.context, rippleColor)
        }
        // With no radius, the two-argument overload gives a rectangular mask.
        view.foreground = getRippleDrawable(finalColor, null)
    }
}
