@file:JvmName("ViewUtilsKt")

package com.zomato.ui.atomiclib.utils

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.BaseColorToken
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.MarginConfigData
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.config.SpacingConfigData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.data.text.TextSizeData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.markdown.MarkdownParser
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

// ---------------------------------------------------------------- dimensions

private val density: Float get() = Resources.getSystem().displayMetrics.density

private const val THEME_COLOR_TYPE = "theme"

@JvmName("dpToPXOf")
fun dpToPX(dp: Int): Int = (dp * density).roundToInt()

@JvmName("dpToPXOf")
fun dpToPX(dp: Float): Int = (dp * density).roundToInt()

fun Int.dpToPX(): Int = dpToPX(this)

fun Float.dpToPX(): Int = dpToPX(this)

@JvmName("dpToPXFloatOf")
fun dpToPXFloat(dp: Float): Float = dp * density

@JvmName("dpToPXFloatOf")
fun dpToPXFloat(dp: Int): Float = dp * density

fun Int.dpToPXFloat(): Float = dpToPXFloat(this)

fun Float.dpToPXFloat(): Float = dpToPXFloat(this)

fun dpToPx(dp: Float): Int = dpToPX(dp)

fun Context.dp2px(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

@JvmName("getDimensionPixelOffsetOf")
fun getDimensionPixelOffset(context: Context, dimenId: Int): Int = context.getDimensionPixelOffset(dimenId)

/** 0 stands for no dimension (as LayoutConfigData sides are given) and gives 0. */
fun Context.getDimensionPixelOffset(dimenId: Int): Int = if (dimenId == 0) 0 else resources.getDimensionPixelOffset(dimenId)

/**
 * The dimension in dp: its pixel value divided by the screen density.
 */
fun getRawDimensionInDp(resources: Resources, dimenId: Int): Float =
    resources.getDimension(dimenId) / resources.displayMetrics.density

fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

val Context.screenWidth: Int
    @JvmName("screenWidthOf") get() = getScreenWidth()

/**
 * A visible card count as the width calculations take it.
 */
fun Context.getFloatingValue(value: Int): Float = value.toFloat()

fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

/**
 * True above xxhdpi, the standard resolution the kit's dimensions are drawn for.
 */
fun isScreenResMoreThanStandard(context: Context): Boolean =
    context.resources.displayMetrics.densityDpi > android.util.DisplayMetrics.DENSITY_XXHIGH

// ---------------------------------------------------------------- context

fun Context.activity(): Activity? {
    var current: Context? = this
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return null
}

@JvmName("activityOf")
fun activity(context: Context): Activity? = context.activity()

// ---------------------------------------------------------------- colours

/**
 * Resolves the colour of [colorData]: its themed variant first, then a theme token, a hex value,
 * or a type and tint naming the kit's colour resource sushi_<type>_<tint>. Null when none of them
 * gives a colour. The alpha of the data is not applied, see getColorFromDataWithTransparency.
 */
@JvmName("getColorFromDataOf")
fun getColorFromData(context: Context?, colorData: ColorData?): Int? {
    context ?: return null
    val data = colorData?.getThemedColorData() ?: colorData ?: return null
    data.bucketData?.tokenData?.let { token ->
        ColorTokenResolver.resolve(context, token)?.let { return it }
    }
    data.hex?.takeIf { it.isNotBlank() }?.let { hex ->
        parseColorOrNull(hex)?.let { return it }
    }
    val dark = BaseThemeUtils.isDarkThemeEnabled()
    val type = (if (dark) data.darkType ?: data.type else data.type)?.takeIf { it.isNotBlank() } ?: return null
    var tint = (if (dark) data.darkTint ?: data.tint else data.tint)?.takeIf { it.isNotBlank() }
    if (dark && data.shouldInvertForTheme == true && data.darkTint == null) {
        tint = tint?.toIntOrNull()?.let { BaseThemeUtils.getNonInvertedTint(it).toString() } ?: tint
    }
    return getColorFromTypeAndTint(context, type, tint)
}

fun Context.getColorFromData(colorData: ColorData?): Int? = getColorFromData(this, colorData)

/**
 * Like getColorFromData, with the data's alpha and transparency applied to the colour.
 */
@JvmName("getColorFromDataWithTransparencyOf")
fun getColorFromDataWithTransparency(context: Context?, data: ColorData?): Int? {
    val color = getColorFromData(context, data) ?: return null
    val themed = data?.getThemedColorData() ?: data
    val alpha = (themed?.alpha ?: 1.0) * (1.0 - (themed?.transparency ?: 0.0))
    return applyAlpha(color, alpha)
}

fun Context.getColorFromDataWithTransparency(data: ColorData?): Int? = getColorFromDataWithTransparency(this, data)

fun getAlphaColorFromColorData(context: Context?, colorData: ColorData?): Int? =
    getColorFromDataWithTransparency(context, colorData)

private fun applyAlpha(color: Int, alpha: Double): Int {
    val a = (Color.alpha(color) * alpha.coerceIn(0.0, 1.0)).roundToInt()
    return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color))
}

private fun parseColorOrNull(hex: String): Int? = try {
    Color.parseColor(if (hex.startsWith("#")) hex else "#$hex")
} catch (e: IllegalArgumentException) {
    null
}

private fun getColorFromTypeAndTint(context: Context, type: String, tint: String?): Int? {
    // "theme" names the app theme's own shades, themeColor500 and the like.
    if (type.equals(THEME_COLOR_TYPE, ignoreCase = true)) {
        val attr = context.resources.getIdentifier("themeColor${tint ?: "500"}", "attr", context.packageName)
        val value = TypedValue()
        if (attr != 0 && context.theme.resolveAttribute(attr, value, true)) {
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }
        return null
    }
    val names = if (tint != null) listOf("sushi_${type}_$tint", "sushi_$type") else listOf("sushi_${type}_500", "sushi_$type")
    for (name in names) {
        val id = context.resources.getIdentifier(name.lowercase(), "color", context.packageName)
        if (id != 0) return ContextCompat.getColor(context, id)
    }
    return null
}

@JvmName("getResolvedColorTokenOf")
fun getResolvedColorToken(context: Context?, token: BaseColorToken?): Int =
    ColorTokenResolver.getResolvedColorToken(context, token)

fun Context?.getResolvedColorToken(token: BaseColorToken?): Int = ColorTokenResolver.getResolvedColorToken(this, token)

/**
 * A colour value, or a colour resource, held by the theme attribute [attr].
 */
@JvmName("getColorFromAttrOf")
fun getColorFromAttr(context: Context, attr: Int): Int {
    val value = TypedValue()
    if (!context.theme.resolveAttribute(attr, value, true)) return Color.TRANSPARENT
    return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
}

fun Context.getColorFromAttr(attr: Int): Int = getColorFromAttr(this, attr)

@JvmName("getPrimaryTextColorOf")
fun getPrimaryTextColor(context: Context): Int = getColorFromAttr(context, R.attr.color_text_default)

fun Context.getPrimaryTextColor(): Int = getPrimaryTextColor(this)

@JvmName("getSecondaryTextColorOf")
fun getSecondaryTextColor(context: Context): Int = getColorFromAttr(context, R.attr.color_text_tertiary)

fun Context.getSecondaryTextColor(): Int = getSecondaryTextColor(this)

@JvmName("getAccentColorOf")
fun getAccentColor(context: Context): Int = getColorFromAttr(context, R.attr.themeColor500)

fun Context.getAccentColor(): Int = getAccentColor(this)

/**
 * The colour of [hex], or [defaultColor] when it is blank or no colour.
 */
@JvmName("getParsedColorOf")
fun getParsedColor(hex: String?, defaultColor: Int): Int =
    hex?.takeIf { it.isNotBlank() }?.let { parseColorOrNull(it) } ?: defaultColor

fun String?.getParsedColor(defaultColor: Int): Int = getParsedColor(this, defaultColor)

fun getColourWithAlpha(context: Context?, color: Int, alpha: Double): Int = applyAlpha(color, alpha)

/**
 * Scales the colour's alpha by [alphaFactor] and its brightness by [valueFactor].
 */
fun darkenColor(color: Int, alphaFactor: Float, valueFactor: Float): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    hsv[2] = (hsv[2] * valueFactor).coerceIn(0f, 1f)
    return Color.HSVToColor((Color.alpha(color) * alphaFactor).roundToInt().coerceIn(0, 255), hsv)
}

/**
 * The colour a markdown colour key names: "type-tint" (red-500), a type alone, or a hex value.
 */
fun getColor(colorKey: String?): Int {
    val key = colorKey?.trim().orEmpty()
    parseColorOrNull(key)?.takeIf { key.startsWith("#") || key.length == 6 || key.length == 8 }?.let { return it }
    val parts = key.split("-", "_").filter { it.isNotBlank() }
    val context = com.zomato.ui.atomiclib.init.AtomicUiKit.context
    return parts.firstOrNull()?.let { getColorFromTypeAndTint(context, it, parts.getOrNull(1)) } ?: getPrimaryTextColor(context)
}

/**
 * The colour a theme token name stands for, else the colour of the key as getColor reads it.
 */
fun String?.getTokenisedColor(context: Context): Int =
    this?.let { ColorTokenResolver.resolveName(context, it.trim()) } ?: getColor(this)

fun GradientColorData?.getGradientOrientationFromData(): GradientDrawable.Orientation =
    getGradientOrientationFromData(this)

/**
 * Orientation names as the data sends them ("left_right", "top_bottom", …); left to right by
 * default.
 */
@JvmName("getGradientOrientationFromDataOf")
fun getGradientOrientationFromData(gradientColorData: GradientColorData?): GradientDrawable.Orientation =
    when (gradientColorData?.orientation?.lowercase()) {
        "top_bottom", "vertical" -> GradientDrawable.Orientation.TOP_BOTTOM
        "bottom_top" -> GradientDrawable.Orientation.BOTTOM_TOP
        "right_left" -> GradientDrawable.Orientation.RIGHT_LEFT
        "tl_br" -> GradientDrawable.Orientation.TL_BR
        "tr_bl" -> GradientDrawable.Orientation.TR_BL
        "bl_tr" -> GradientDrawable.Orientation.BL_TR
        "br_tl" -> GradientDrawable.Orientation.BR_TL
        else -> GradientDrawable.Orientation.LEFT_RIGHT
    }

// ---------------------------------------------------------------- text

/**
 * The ZTextViewType of a font: the tens digit is the weight (300 → 0, 500 → 2), the units digit
 * the size step (050 → 0, 100 → 1 … 900 → 9), as ZTextView.resolveZTextType reads it.
 */
@JvmName("getTextSizeFromDataOf")
fun getTextSizeFromData(textSizeData: TextSizeData?): Int {
    val weight = textSizeData?.weight?.trim()?.toIntOrNull()?.div(100)?.minus(3)?.coerceIn(0, 9) ?: 2
    val size = textSizeData?.size?.trim()?.toIntOrNull()?.div(100)?.coerceIn(0, 9) ?: 4
    return weight * 10 + size
}

fun TextSizeData?.getTextSizeFromData(): Int = getTextSizeFromData(this)

@JvmName("getIconSizeFromDataOf")
fun getIconSizeFromData(iconData: IconData?): Int =
    getTextSizeFromData(TextSizeData(null, iconData?.fontSize))

fun IconData?.getIconSizeFromData(): Int = getIconSizeFromData(this)

/**
 * Text appearance style for a font weight.
 */
fun getTextFontWeightToTextAppearance(fontWeight: Int): Int = when {
    fontWeight >= 700 -> R.style.TextAppearance_Sushi_Bold
    fontWeight >= 600 -> R.style.TextAppearance_Sushi_SemiBold
    fontWeight >= 500 -> R.style.TextAppearance_Sushi_Medium
    fontWeight >= 400 -> R.style.TextAppearance_Sushi_Regular
    else -> R.style.TextAppearance_Sushi_Light
}

/**
 * Gravity for an alignment name: left, center, right (start/end as synonyms).
 */
fun getTextAlignment(alignment: String?): Int = when (alignment?.lowercase()) {
    "center" -> Gravity.CENTER
    "right", "end" -> Gravity.END or Gravity.CENTER_VERTICAL
    else -> Gravity.START or Gravity.CENTER_VERTICAL
}

fun getTextBounds(text: String?, textSize: Float, typeface: Typeface?): Rect {
    val paint = Paint()
    paint.textSize = textSize
    paint.typeface = typeface
    val bounds = Rect()
    val value = text.orEmpty()
    paint.getTextBounds(value, 0, value.length, bounds)
    return bounds
}

/**
 * Turns an icon code into its glyph: a hex code in the icon font's private use area ("e967",
 * "\\ue967", "&#xe967;") becomes that character; anything else stays as it is.
 */
fun String?.parseIconFont(): String {
    val code = this?.trim() ?: return ""
    val hex = code.removePrefix("\\u").removePrefix("&#x").removeSuffix(";")
    val value = hex.takeIf { it.length in 4..5 }?.toIntOrNull(16) ?: return code
    return if (value in 0xE000..0xF8FF || value >= 0xF0000) String(Character.toChars(value)) else code
}

@JvmName("parseIconFontOf")
fun parseIconFont(code: String?): String = code.parseIconFont()

fun Context.parseMarkedDownText(text: CharSequence?): CharSequence =
    parseMarkedDownText(this, text)

/**
 * Parses the kit's markdown in [text]. [shouldAddColor] (or [forceLinkifyGlobal]) also turns
 * links into clickable spans.
 */
fun parseMarkedDownText(
    context: Context?,
    text: CharSequence?,
    shouldAddColor: Boolean? = false,
    rawMarkdownVersion: Int? = MarkdownParser.PARSER_VERSION_1,
    dashedUnderlineConfig: DashedUnderlineConfig? = null,
    forceLinkifyGlobal: Boolean = false,
    markdownVersion: Int? = null
): CharSequence {
    val value = text ?: return ""
    val version = markdownVersion ?: rawMarkdownVersion ?: MarkdownParser.PARSER_VERSION_1
    return MarkdownParser.parse(value, shouldAddColor == true || forceLinkifyGlobal, context, version, dashedUnderlineConfig)
}

fun ZTextView?.setTextData(
    data: ZTextData?,
    visibilityIfNullOrEmpty: Int = View.GONE,
) {
    setTextDataWithMarkdown(data, visibilityIfNullOrEmpty, isMarkdownEnabled = false)
}

fun setTextData(textView: ZTextView?, data: ZTextData?) = textView.setTextData(data)

/**
 * Shows [data] on the text view: text, colour, type, lines, alignment and icons, with the text
 * parsed as markdown when the data asks for it. Empty data sets [visibilityIfNullOrEmpty].
 */
fun ZTextView?.setTextDataWithMarkdown(
    data: ZTextData?,
    visibilityIfNullOrEmpty: Int = View.GONE,
    isClickable: Boolean = false,
    markdownVersion: Int? = null,
    dashedUnderlineConfig: DashedUnderlineConfig? = null,
    isMarkdownEnabled: Boolean = true,
) {
    this ?: return
    val textData = data
    if (textData == null || textData.getText().isEmpty()) {
        visibility = visibilityIfNullOrEmpty
        return
    }
    currentData = textData
    setTextViewType(textData.getType() ?: 12)
    textData.getTextSize()?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
    setTextColor(textData.getTextColor(context))
    maxLines = textData.getMaxLines()?.takeIf { it > 0 } ?: maxLinesFromStyledAttrs ?: Int.MAX_VALUE
    ellipsize = if (maxLines != Int.MAX_VALUE) textData.getEllipsize() ?: ellipsizeFromStyledAttrs ?: TextUtils.TruncateAt.END else null
    textData.getLetterSpacing()?.let { letterSpacing = it / 10 }
    textData.getLineSpacingMultiplier()?.let { setLineSpacing(0f, it) }
    textData.getTextAlignment()?.let { gravity = getTextAlignment(it) }
    text = if (isMarkdownEnabled) {
        parseMarkedDownText(
            context,
            textData.getText(),
            isClickable || textData.isClickable(),
            markdownVersion ?: textData.getMarkdownVersion(),
            dashedUnderlineConfig
        )
    } else {
        textData.getText()
    }
    if (isMarkdownEnabled && (isClickable || textData.isClickable())) {
        movementMethod = android.text.method.LinkMovementMethod.getInstance()
    }
    setTextDrawableStart(textData.getIconStart())
    setTextDrawableEnd(textData.getIconEnd())
    setTalkbackText(textData.getContentDescription()?.accessibilityTextToRead ?: textData.getText().toString())
    visibility = View.VISIBLE
}

fun setTextDataWithMarkdown(
    textView: ZTextView?,
    data: ZTextData?,
    visibilityIfNullOrEmpty: Int = View.GONE,
    isClickable: Boolean = false,
    markdownVersion: Int? = null,
    dashedUnderlineConfig: DashedUnderlineConfig? = null
) = textView.setTextDataWithMarkdown(data, visibilityIfNullOrEmpty, isClickable, markdownVersion, dashedUnderlineConfig)

/**
 * The data's line limit (else the view's own), ellipsized at [truncateAt] (else the view's own,
 * else at the end); no limit, no ellipsis.
 */
fun TextView?.setMaxLinesAndEllipsize(dataMaxLines: Int?, truncateAt: TextUtils.TruncateAt? = null) {
    this ?: return
    val styledLines = when (this) {
        is ZTextView -> maxLinesFromStyledAttrs
        is com.zomato.ui.atomiclib.atom.ZButton -> getMaxLinesFromStyledAttrs()
        else -> null
    }
    val styledEllipsize = when (this) {
        is ZTextView -> ellipsizeFromStyledAttrs
        is com.zomato.ui.atomiclib.atom.ZButton -> getEllipsizeFromStyledAttrs()
        else -> null
    }
    val lines = dataMaxLines?.takeIf { it > 0 } ?: styledLines ?: Int.MAX_VALUE
    maxLines = lines
    ellipsize = if (lines != Int.MAX_VALUE) truncateAt ?: styledEllipsize ?: TextUtils.TruncateAt.END else null
}

@JvmName("setMaxLinesAndEllipsizeOf")
fun setMaxLinesAndEllipsize(textView: TextView?, dataMaxLines: Int?, truncateAt: TextUtils.TruncateAt? = null) =
    textView.setMaxLinesAndEllipsize(dataMaxLines, truncateAt)

/**
 * Shows an icon glyph in its colour (else [defaultColor], else the primary text colour) and size.
 */
fun ZIconFontTextView?.setIconData(iconData: ZIconData?, visibilityIfNull: Int = View.GONE) {
    this ?: return
    if (iconData == null || iconData.icon.isEmpty()) {
        visibility = visibilityIfNull
        return
    }
    text = iconData.icon
    setTextColor(iconData.getColor(context))
    iconData.size?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPXFloat(it)) }
    setTalkbackText(iconData.contentDescription?.accessibilityTextToRead)
    visibility = View.VISIBLE
}

fun setIconData(iconView: ZIconFontTextView?, iconData: ZIconData?) = iconView.setIconData(iconData)

fun ZIconFontTextView?.setIconData(
    iconData: IconData?,
    color: Int? = null,
    defaultColor: Int? = null,
    visibilityIfNull: Int = View.GONE
) {
    this ?: return
    val code = iconData?.code
    if (code.isNullOrEmpty()) {
        visibility = visibilityIfNull
        return
    }
    text = code
    setTextColor(color ?: getColorFromDataWithTransparency(context, iconData.color) ?: defaultColor ?: getPrimaryTextColor(context))
    if (iconData.fontSize != null) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(ZTextView.resolveZTextType(getIconSizeFromData(iconData))))
    } else {
        iconData.size?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPXFloat(it)) }
    }
    setTalkbackText(iconData.contentDescription?.accessibilityTextToRead)
    visibility = View.VISIBLE
}

// ---------------------------------------------------------------- images

/**
 * Loads the image of [imageData] into the view and shows it; no url hides it.
 */
fun ImageView?.setImageDataWithVisibility(imageData: ZImageData?, aspectRatio: Float? = null) {
    this ?: return
    val url = imageData?.url
    if (url.isNullOrBlank()) {
        visibility = View.GONE
        return
    }
    visibility = View.VISIBLE
    setImageData(imageData, aspectRatio = aspectRatio)
}

fun ImageView?.setImageDataWithVisibility(imageData: ImageData?, aspectRatio: Float? = null) =
    setImageDataWithVisibility(imageData?.let { ZImageData.create(it) }, aspectRatio)

fun setImageDataWithVisibility(imageView: ImageView?, imageData: ZImageData?) = imageView.setImageDataWithVisibility(imageData)

fun setImageDataWithVisibility(imageView: ImageView?, imageData: ImageData?) = imageView.setImageDataWithVisibility(imageData)

/**
 * Loads the image of [imageData]; while it loads the view shows the data's background colour
 * unless [noPlaceholder].
 */
@JvmOverloads
fun ImageView?.setImageData(imageData: ZImageData?, noPlaceholder: Boolean? = false, aspectRatio: Float? = null) {
    this ?: return
    imageData ?: return
    (aspectRatio ?: imageData.aspectRatio)?.let { ratio ->
        if (this is com.zomato.ui.atomiclib.atom.ZRoundedImageView && ratio > 0) this.aspectRatio = ratio
    }
    imageData.scaleType?.let { scaleType = it }
    val placeholder = if (noPlaceholder == true) null else android.graphics.drawable.ColorDrawable(imageData.getBgColor(context))
    contentDescription = imageData.contentDescription?.accessibilityTextToRead
    val url = imageData.url
    if (url.isNullOrBlank()) {
        setImageDrawable(placeholder)
        return
    }
    Glide.with(this).load(url).placeholder(placeholder).into(this)
}

fun ImageView?.setImageData(imageData: ImageData?, aspectRatio: Float? = null) =
    setImageData(imageData?.let { ZImageData.create(it) }, aspectRatio = aspectRatio)

fun ImageView?.setImageDataWithNoPlaceholder(imageData: ZImageData?) = setImageData(imageData, noPlaceholder = true)

fun ImageView?.setImageDataWithNoPlaceholder(imageData: ImageData?) =
    setImageData(imageData?.let { ZImageData.create(it) }, noPlaceholder = true)

// ---------------------------------------------------------------- backgrounds

fun getRoundedRectangleDrawable(color: Int, cornerRadii: FloatArray?, cornerRadius: Float = 0f, strokeColor: Int? = null, strokeWidth: Int? = null): GradientDrawable =
    GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(color)
        if (cornerRadii != null) this.cornerRadii = cornerRadii else this.cornerRadius = cornerRadius
        if (strokeColor != null && strokeWidth != null && strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }

fun View?.setRoundedRectangleBackgroundDrawable(drawableColor: Int, cornerRadius: Float) {
    this?.background = getRoundedRectangleDrawable(drawableColor, null, cornerRadius)
}

fun View?.setRoundedRectangleBackgroundDrawable(drawableColor: Int, cornerRadius: Int) =
    setRoundedRectangleBackgroundDrawable(drawableColor, cornerRadius.toFloat())

@JvmName("setRoundedRectangleBackgroundDrawableOf")
fun setRoundedRectangleBackgroundDrawable(view: View?, drawableColor: Int, cornerRadius: Float) =
    view.setRoundedRectangleBackgroundDrawable(drawableColor, cornerRadius)

@JvmName("setRoundedRectangleBackgroundDrawableOf")
fun setRoundedRectangleBackgroundDrawable(view: View?, drawableColor: Int, cornerRadius: Int) =
    view.setRoundedRectangleBackgroundDrawable(drawableColor, cornerRadius.toFloat())

fun createRoundedRectangleBackgroundDrawableWithStroke(
    backgroundColor: Int,
    cornerRadius: Float,
    strokeColor: Int,
    strokeWidth: Int
): GradientDrawable = getRoundedRectangleDrawable(backgroundColor, null, cornerRadius, strokeColor, strokeWidth)

fun View?.setRoundedRectangleBackgroundDrawableWithStroke(
    backgroundColor: Int,
    cornerRadius: Float,
    strokeColor: Int?,
    strokeWidth: Int?,
    rippleColor: Int? = null
) {
    this ?: return
    val drawable = getRoundedRectangleDrawable(backgroundColor, null, cornerRadius, strokeColor, strokeWidth)
    background = rippleColor?.let { RippleDrawable(ColorStateList.valueOf(it), drawable, null) } ?: drawable
}

fun View?.setRoundedRectangleBackgroundDrawableWithStroke(
    backgroundColor: Int,
    cornerRadius: Float,
    strokeColor: Int?,
    strokeWidth: Float
) = setRoundedRectangleBackgroundDrawableWithStroke(backgroundColor, cornerRadius, strokeColor, strokeWidth.roundToInt())

@JvmName("setRoundedRectangleBackgroundDrawableWithStrokeOf")
fun setRoundedRectangleBackgroundDrawableWithStroke(
    view: View?,
    backgroundColor: Int,
    cornerRadius: Float,
    strokeColor: Int?,
    strokeWidth: Int?,
    rippleColor: Int? = null
) = view.setRoundedRectangleBackgroundDrawableWithStroke(backgroundColor, cornerRadius, strokeColor, strokeWidth, rippleColor)

/**
 * A stroked background with per-corner radii that shows [feedbackColor] as a ripple when pressed.
 */
fun setRoundedRectangleBackgroundDrawableWithStrokeAndFeedback(
    view: View?,
    backgroundColor: Int,
    cornerRadii: FloatArray,
    strokeColor: Int,
    feedbackColor: Int,
    strokeWidth: Int
) {
    view ?: return
    val drawable = getRoundedRectangleDrawable(backgroundColor, cornerRadii, 0f, strokeColor, strokeWidth)
    view.background = RippleDrawable(ColorStateList.valueOf(feedbackColor), drawable, null)
}

fun View?.setPartiallyRoundedRectangleBackgroundDrawable(drawableColor: Int, cornerRadii: FloatArray) {
    this?.background = getRoundedRectangleDrawable(drawableColor, cornerRadii)
}

fun View?.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
    backgroundColor: Int,
    cornerRadii: FloatArray,
    strokeColor: Int?,
    strokeWidth: Int?
) {
    this?.background = getRoundedRectangleDrawable(backgroundColor, cornerRadii, 0f, strokeColor, strokeWidth)
}

@JvmName("setPartiallyRoundedRectangleBackgroundDrawableWithStrokeOf")
fun setPartiallyRoundedRectangleBackgroundDrawableWithStroke(
    view: View?,
    backgroundColor: Int,
    cornerRadii: FloatArray,
    strokeColor: Int?,
    strokeWidth: Int?
) = view.setPartiallyRoundedRectangleBackgroundDrawableWithStroke(backgroundColor, cornerRadii, strokeColor, strokeWidth)

fun View?.setCircularBackgroundDrawableWithStroke(color: Int, strokeColor: Int?, strokeWidth: Int?) {
    this ?: return
    background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        if (strokeColor != null && strokeWidth != null && strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }
}

@JvmName("setCircularBackgroundDrawableWithStrokeOf")
fun setCircularBackgroundDrawableWithStroke(view: View?, color: Int, strokeColor: Int?, strokeWidth: Int?) =
    view.setCircularBackgroundDrawableWithStroke(color, strokeColor, strokeWidth)

/**
 * A circle of [size] px in [color] with a [strokeWidth] px ring of [strokeColor].
 */
fun setCircularBackgroundDrawableWithStroke(view: View?, color: Int, size: Int, strokeColor: Int, strokeWidth: Int) {
    view ?: return
    view.background = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        setSize(size, size)
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }
}

fun getCircleShape(color: Int, radius: Int, strokeWidth: Int, strokeColor: Int): GradientDrawable =
    GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        setSize(radius * 2, radius * 2)
        if (strokeWidth > 0) setStroke(strokeWidth, strokeColor)
    }

/**
 * A gradient background from the data's colours, orientation, corners and stroke.
 */
fun View?.setBackgroundColorWithGradient(
    gradientColorData: GradientColorData?,
    orientation: GradientDrawable.Orientation? = null
) {
    this ?: return
    val data = gradientColorData?.getThemedGradientData() ?: return
    val colors = data.colors?.mapNotNull { getColorFromDataWithTransparency(context, it) }.orEmpty()
    if (colors.isEmpty()) return
    background = GradientDrawable(
        orientation ?: getGradientOrientationFromData(data),
        if (colors.size == 1) intArrayOf(colors[0], colors[0]) else colors.toIntArray()
    ).apply {
        val radii = data.cornerRadiusArray
        if (radii != null && radii.size == 8) cornerRadii = radii.toFloatArray() else cornerRadius = data.cornerRadius
        val stroke = data.strokeColor
        val width = data.strokeWidth
        if (stroke != null && width != null && width > 0) setStroke(width, stroke.getColor(context))
    }
}

// ---------------------------------------------------------------- clipping

private fun View.clipToRoundedOutline(radius: Float, extendTop: Int, extendBottom: Int) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, -extendTop, view.width, view.height + extendBottom, radius)
        }
    }
    clipToOutline = true
}

fun View?.clipView(radius: Float, elevation: Int = 0) {
    this ?: return
    clipToRoundedOutline(radius, 0, 0)
    this.elevation = elevation.toFloat()
}

fun View?.clipView(radius: Int, elevation: Int = 0) = clipView(radius.toFloat(), elevation)

@JvmName("clipViewOf")
fun clipView(view: View?, radius: Float, elevation: Int = 0) = view.clipView(radius, elevation)

@JvmName("clipViewOf")
fun clipView(view: View?, radius: Int, elevation: Int = 0) = view.clipView(radius.toFloat(), elevation)

/**
 * Rounds only the right corners: the outline reaches past the left edge.
 */
fun View?.clipRightView(radius: Float) {
    this ?: return
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(-radius.roundToInt(), 0, view.width, view.height, radius)
        }
    }
    clipToOutline = true
}

/**
 * Rounds only the top corners: the outline reaches past the bottom edge.
 */
fun View?.clipTopView(cornerRadius: Float, elevation: Int = 0) {
    this ?: return
    clipToRoundedOutline(cornerRadius, 0, cornerRadius.roundToInt())
    this.elevation = elevation.toFloat()
}

fun View?.clipTopView(cornerRadius: Int, elevation: Int = 0) = clipTopView(cornerRadius.toFloat(), elevation)

fun clipTopView(view: View?, cornerRadius: Float) = view.clipTopView(cornerRadius)

fun clipTopView(view: View?, cornerRadius: Int) = view.clipTopView(cornerRadius.toFloat())

/**
 * Rounds only the bottom corners: the outline reaches past the top edge.
 */
fun View?.clipBottomView(cornerRadius: Float, elevation: Int? = null) {
    this ?: return
    clipToRoundedOutline(cornerRadius, cornerRadius.roundToInt(), 0)
    elevation?.let { this.elevation = it.toFloat() }
}

fun clipBottomView(view: View?, cornerRadius: Float) = view.clipBottomView(cornerRadius)

fun clipBottomView(view: View?, cornerRadius: Int) = view.clipBottomView(cornerRadius.toFloat())

// ---------------------------------------------------------------- layout

private fun View.marginParams(): ViewGroup.MarginLayoutParams? = layoutParams as? ViewGroup.MarginLayoutParams

/**
 * Margins from dimension resources; a null side keeps its margin, and 0 (no dimension) gives 0.
 */
fun View?.setMargin(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
    this ?: return
    setMarginInInt(
        start?.let { context.getDimensionPixelOffset(it) },
        top?.let { context.getDimensionPixelOffset(it) },
        end?.let { context.getDimensionPixelOffset(it) },
        bottom?.let { context.getDimensionPixelOffset(it) }
    )
}

/**
 * Margins in pixels; a null side keeps its margin.
 */
fun View?.setMarginInInt(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
    val params = this?.marginParams() ?: return
    start?.let { params.marginStart = it; params.leftMargin = it }
    top?.let { params.topMargin = it }
    end?.let { params.marginEnd = it; params.rightMargin = it }
    bottom?.let { params.bottomMargin = it }
    layoutParams = params
}

fun View?.setMarginPixelOffset(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) =
    setMarginInInt(start, top, end, bottom)

fun View?.setMarginFromLayoutConfigData(layoutConfigData: LayoutConfigData?) {
    layoutConfigData ?: return
    setMargin(layoutConfigData.marginStart, layoutConfigData.marginTop, layoutConfigData.marginEnd, layoutConfigData.marginBottom)
}

@JvmName("setMarginFromLayoutConfigDataOf")
fun setMarginFromLayoutConfigData(view: View?, layoutConfigData: LayoutConfigData?) = view.setMarginFromLayoutConfigData(layoutConfigData)

fun View?.setMarginData(marginData: MarginConfigData?) {
    marginData ?: return
    setMarginInInt(
        marginData.marginStart?.let { dpToPX(it) },
        marginData.marginTop?.let { dpToPX(it) },
        marginData.marginEnd?.let { dpToPX(it) },
        marginData.marginBottom?.let { dpToPX(it) }
    )
}

/**
 * Margins from an item's spacing configuration, in pixels; an unset side keeps its margin.
 */
fun setMarginFromSpacingConfigData(view: View?, spacingConfiguration: com.zomato.ui.atomiclib.utils.rv.data.SpacingConfiguration?) {
    spacingConfiguration ?: return
    fun Int.orKeep(): Int? = takeIf { it != Int.MIN_VALUE }
    view.setMarginInInt(
        spacingConfiguration.leftSpacing.orKeep(),
        spacingConfiguration.topSpacing.orKeep(),
        spacingConfiguration.rightSpacing.orKeep(),
        spacingConfiguration.bottomSpacing.orKeep()
    )
}

/**
 * Paddings from dimension resources; a null side keeps its padding, and 0 (no dimension) gives 0.
 */
fun View?.setPaddingDimens(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
    this ?: return
    setPaddingRelative(
        start?.let { context.getDimensionPixelOffset(it) } ?: paddingStart,
        top?.let { context.getDimensionPixelOffset(it) } ?: paddingTop,
        end?.let { context.getDimensionPixelOffset(it) } ?: paddingEnd,
        bottom?.let { context.getDimensionPixelOffset(it) } ?: paddingBottom
    )
}

@JvmName("setPaddingDimensOf")
fun setPaddingDimens(view: View?, start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) =
    view.setPaddingDimens(start, top, end, bottom)

/**
 * Paddings in pixels; a null side keeps its padding.
 */
fun View?.setPaddingInInt(start: Int? = null, top: Int? = null, end: Int? = null, bottom: Int? = null) {
    this ?: return
    setPaddingRelative(start ?: paddingStart, top ?: paddingTop, end ?: paddingEnd, bottom ?: paddingBottom)
}

fun View?.setPaddingFromLayoutConfigData(layoutConfigData: LayoutConfigData?) {
    layoutConfigData ?: return
    setPaddingDimens(layoutConfigData.paddingStart, layoutConfigData.paddingTop, layoutConfigData.paddingEnd, layoutConfigData.paddingBottom)
}

@JvmName("setPaddingFromLayoutConfigDataOf")
fun setPaddingFromLayoutConfigData(view: View?, layoutConfigData: LayoutConfigData?) = view.setPaddingFromLayoutConfigData(layoutConfigData)

/**
 * Paddings in dp from the data; a null side keeps its padding.
 */
fun View?.setPaddingFromSpacingConfigData(spacingConfigData: SpacingConfigData?) {
    this ?: return
    spacingConfigData ?: return
    setPaddingRelative(
        spacingConfigData.startPadding?.let { dpToPX(it) } ?: paddingStart,
        spacingConfigData.topPadding?.let { dpToPX(it) } ?: paddingTop,
        spacingConfigData.endPadding?.let { dpToPX(it) } ?: paddingEnd,
        spacingConfigData.bottomPadding?.let { dpToPX(it) } ?: paddingBottom
    )
}

@JvmName("setPaddingFromSpacingConfigDataOf")
fun setPaddingFromSpacingConfigData(view: View?, spacingConfigData: SpacingConfigData?) = view.setPaddingFromSpacingConfigData(spacingConfigData)

fun View?.setLayoutGravity(gravity: Int) {
    this ?: return
    when (val params = layoutParams) {
        is FrameLayout.LayoutParams -> params.gravity = gravity
        is LinearLayout.LayoutParams -> params.gravity = gravity
        else -> return
    }
    requestLayout()
}

fun setLayoutSize(view: View?, width: Int, height: Int) {
    view ?: return
    val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
    params.width = width
    params.height = height
    view.layoutParams = params
}

fun setLayoutSize(view: View?, size: Int) = setLayoutSize(view, size, size)

fun View?.setLayoutHeight(height: Int) {
    this ?: return
    val params = layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    params.height = height
    layoutParams = params
}

fun View?.setWidth(width: Int) {
    this ?: return
    val params = layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.width = width
    layoutParams = params
}

@JvmName("setWidthOf")
fun setWidth(view: View?, width: Int) = view.setWidth(width)

/**
 * Sizes an image view from its data (dp), else from the default dimension resources.
 */
fun View?.setUpLayoutParam(imageData: ImageData?, width: Int, height: Int) {
    this ?: return
    val params = layoutParams ?: ViewGroup.LayoutParams(0, 0)
    params.width = imageData?.width?.let { dpToPX(it) } ?: resources.getDimensionPixelOffset(width)
    params.height = imageData?.height?.let { dpToPX(it) } ?: resources.getDimensionPixelOffset(height)
    layoutParams = params
}

@JvmName("setUpLayoutParamOf")
fun setUpLayoutParam(imageView: ImageView?, imageData: ImageData?, width: Int, height: Int) =
    imageView.setUpLayoutParam(imageData, width, height)

// ---------------------------------------------------------------- visibility and animation

/**
 * Shows or hides the view by fading it; the end state is also set when animations are off.
 */
fun animateButtonVisibility(view: View?, isVisible: Boolean) {
    view ?: return
    view.animate().cancel()
    if (isVisible) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200).start()
    } else {
        view.animate().alpha(0f).setDuration(200).withEndAction { view.visibility = View.GONE }.start()
    }
}

/**
 * The share of the view that is on screen, from 0 to 100.
 */
fun View?.getVisibilityPercentage(): Int {
    this ?: return 0
    if (!isShown || height == 0 || width == 0) return 0
    val rect = Rect()
    if (!getLocalVisibleRect(rect)) return 0
    return (rect.height() * rect.width() * 100L / (height.toLong() * width)).toInt()
}

/**
 * Grows the view's height to [toHeight] px; [timeDuration] gives the duration for the distance.
 */
fun expandToCustomHeight(targetView: View, toHeight: Int, timeDuration: (Int) -> Long) {
    val from = targetView.height
    ValueAnimator.ofInt(from, toHeight).apply {
        duration = timeDuration(kotlin.math.abs(toHeight - from))
        addUpdateListener {
            targetView.layoutParams = targetView.layoutParams.apply { height = it.animatedValue as Int }
        }
        start()
    }
}

/**
 * Runs [callback] once the list's running item animations have finished, or at once on the next
 * frame when none run.
 */
fun RecyclerView.executeAfterAllRvAnimationsAreFinished(callback: (RecyclerView) -> Unit) {
    post {
        val animator = itemAnimator
        if (animator == null) callback(this) else animator.isRunning { callback(this) }
    }
}

// ---------------------------------------------------------------- buttons, tags, steppers

/**
 * SushiButton's type for a button type name: outline 1, text or underline 2, solid (and
 * anything else) 0.
 */
@JvmName("getButtonViewTypeOf")
fun getButtonViewType(type: String?): Int = when (type?.lowercase()) {
    in com.zomato.ui.atomiclib.atom.ZButton.BUTTON_TYPE_OUTLINE -> com.zomato.sushilib.atoms.buttons.SushiButton.TYPE_OUTLINE
    in com.zomato.ui.atomiclib.atom.ZButton.BUTTON_TYPE_TEXT -> com.zomato.sushilib.atoms.buttons.SushiButton.TYPE_TEXT
    else -> com.zomato.sushilib.atoms.buttons.SushiButton.TYPE_SOLID
}

fun String?.getButtonViewType(): Int = getButtonViewType(this)

/**
 * SushiButton's dimension for a size name: medium 1, small 2, extra large 3, large (and anything
 * else) 0.
 */
fun getButtonDimensionSize(size: String?): Int = when (size?.lowercase()?.replace("_", "")) {
    "medium" -> com.zomato.sushilib.atoms.buttons.SushiButton.DIMENSION_MEDIUM
    "small" -> com.zomato.sushilib.atoms.buttons.SushiButton.DIMENSION_SMALL
    "extralarge", "xlarge" -> com.zomato.sushilib.atoms.buttons.SushiButton.DIMENSION_EXTRA_LARGE
    else -> com.zomato.sushilib.atoms.buttons.SushiButton.DIMENSION_LARGE
}

/**
 * The font weight of a button's label for its dimension: semibold on large buttons, medium on
 * the smaller ones.
 */
fun getTextSizeForButtonDimension(button: TextView, dimension: Int): Int = when (dimension) {
    com.zomato.sushilib.atoms.buttons.SushiButton.DIMENSION_MEDIUM,
    com.zomato.sushilib.atoms.buttons.SushiButton.DIMENSION_SMALL -> 500
    else -> 600
}

@JvmName("shouldUnderlineTextOf")
fun shouldUnderlineText(buttonData: com.zomato.ui.atomiclib.data.button.ButtonData?): Boolean =
    buttonData?.type?.lowercase() in listOf(
        com.zomato.ui.atomiclib.atom.ZButton.BUTTON_TYPE_UNDERLINE,
        com.zomato.ui.atomiclib.atom.ZButton.BUTTON_TYPE_UNDERLINED
    ) || buttonData?.underlineData != null

fun com.zomato.ui.atomiclib.data.button.ButtonData?.shouldUnderlineText(): Boolean = shouldUnderlineText(this)

/**
 * The dashed underline of an underlined button, in its colour (else white); null for a plain
 * underline.
 */
fun getDashedUnderLineConfig(
    context: Context?,
    underlineData: com.zomato.ui.atomiclib.data.button.UnderlineButtonData?
): DashedUnderlineConfig? {
    context ?: return null
    if (underlineData?.type != com.zomato.ui.atomiclib.atom.ZButton.UNDERLINE_TYPE_DASH) return null
    val res = context.resources
    return DashedUnderlineConfig(
        getColorFromData(context, underlineData.color) ?: ContextCompat.getColor(context, R.color.sushi_white),
        res.getDimensionPixelOffset(R.dimen.sushi_spacing_between_small),
        res.getDimensionPixelOffset(R.dimen.sushi_spacing_between),
        underlineData.strokeSize?.let { dpToPX(it) } ?: res.getDimensionPixelOffset(R.dimen.border_stroke_width),
        underlineData.yOffset?.let { dpToPX(it) } ?: res.getDimensionPixelOffset(R.dimen.sushi_spacing_nano)
    )
}

/**
 * The button's text underlined: dashed when the underline data asks for it, else a plain line.
 */
fun getUnderlineSpanText(
    context: Context,
    text: String?,
    underlineData: com.zomato.ui.atomiclib.data.button.UnderlineButtonData?
): CharSequence {
    val value = text.orEmpty()
    val builder = SpannableStringBuilder(value)
    val dashed = getDashedUnderLineConfig(context, underlineData)
    val span: Any = if (dashed != null) DashedUnderlineSpan(value, dashed) else android.text.style.UnderlineSpan()
    builder.setSpan(span, 0, value.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return builder
}

/**
 * SushiTag's size for a tag size name; medium for an unknown name.
 */
fun getTagSize(tagSize: String?): Int = when (tagSize?.lowercase()) {
    "tiny" -> com.zomato.sushilib.molecules.tags.SushiTag.SIZE_TINY
    "small" -> com.zomato.sushilib.molecules.tags.SushiTag.SIZE_SMALL
    "large" -> com.zomato.sushilib.molecules.tags.SushiTag.SIZE_LARGE
    else -> com.zomato.sushilib.molecules.tags.SushiTag.SIZE_MEDIUM
}

/**
 * Shows the stepper for [data], with its title, count and state; no data hides it.
 */
fun com.zomato.ui.atomiclib.molecules.ZStepper?.setStepperData(data: com.zomato.ui.atomiclib.data.stepper.ZStepperData?) {
    this ?: return
    if (data == null) {
        visibility = View.GONE
        return
    }
    visibility = View.VISIBLE
    data.title?.getText()?.takeIf { it.isNotEmpty() }?.let { setStepperTitle(it) }
    val active = if (data.activeState is com.zomato.ui.atomiclib.data.stepper.StepperState.DisabledState) {
        com.zomato.ui.atomiclib.molecules.ZStepper.ActiveState.DISABLED
    } else {
        com.zomato.ui.atomiclib.molecules.ZStepper.ActiveState.ENABLED
    }
    setCount(data.count, active, data.countType)
}

// ---------------------------------------------------------------- icons in text

/**
 * [text] with [prefixIcon] before and [suffixIcon] after it, each drawn in the icon font in
 * [textColor] (or the matching entry of [iconColors]) at [textSize] (or [iconSizes]).
 */
fun getContinuousIconText(
    context: Context,
    text: CharSequence?,
    textColor: Int,
    suffixIcon: String?,
    prefixIcon: String?,
    textSize: Float,
    shouldAddIconSpace: Boolean = true,
    iconColors: IntArray? = null,
    iconSizes: FloatArray? = null,
    isIconVerticallyCenter: Boolean = false
): CharSequence {
    val space = if (shouldAddIconSpace) " " else ""
    val builder = StringBuilder()
    val icons = mutableListOf<String>()
    if (!prefixIcon.isNullOrEmpty()) {
        builder.append("$").append(space)
        icons.add(prefixIcon)
    }
    val prefixLength = builder.length
    builder.append(text ?: "")
    if (!suffixIcon.isNullOrEmpty()) {
        builder.append(space).append("$")
        icons.add(suffixIcon)
    }
    if (icons.isEmpty()) return text ?: ""
    // The "$" marks are put in around the text, so a "$" inside the text itself stays.
    val marked = SpannableStringBuilder(builder)
    if (text is android.text.Spanned) android.text.TextUtils.copySpansFrom(text, 0, text.length, null, marked, prefixLength)
    return TextIconSupportUtils.getTextForTV(
        context, marked, icons.toTypedArray(), iconColors, iconSizes, false, textSize, textColor, isIconVerticallyCenter
    )
}

/**
 * Sets the view's text to [text] with the icons around it; returns the text set.
 */
fun TextView.setUpContinuousIconView(
    text: CharSequence?,
    textColor: Int,
    suffixIcon: String?,
    prefixIcon: String?,
    textSize: Float = this.textSize,
    shouldAddIconSpace: Boolean = true,
    sizes: FloatArray? = null
): CharSequence {
    val result = getContinuousIconText(context, text, textColor, suffixIcon, prefixIcon, textSize, shouldAddIconSpace, null, sizes)
    this.text = result
    return result
}

/**
 * [text] with [icon] at its start ([isStart]) or end, in [color] at [textSize].
 */
fun TextView.setUpStartEndIconText(isStart: Boolean, icon: String?, text: CharSequence?, textSize: Float, color: Int): CharSequence =
    getContinuousIconText(context, text, color, if (isStart) null else icon, if (isStart) icon else null, textSize)

// ---------------------------------------------------------------- more backgrounds

/**
 * The gradient when it has colours, else bgColor, in a shape with the given corners (the array, when
 * given, as GradientDrawable's cornerRadii) and a stroke of strokeWidth px when a borderColor is given.
 */
@JvmName("setGradientOrBgColorOf")
fun setGradientOrBgColor(
    view: View?,
    bgColor: ColorData?,
    gradientColorData: GradientColorData?,
    cornerRadius: Float,
    strokeWidth: Int?,
    borderColor: Int?,
    cornerRadiusArray: FloatArray?
) {
    view ?: return
    val gradient = gradientColorData?.getThemedGradientData()
    val colors = gradient?.colors?.mapNotNull { getColorFromDataWithTransparency(view.context, it) }.orEmpty()
    view.background = GradientDrawable().apply {
        if (colors.isNotEmpty()) {
            orientation = getGradientOrientationFromData(gradient)
            this.colors = if (colors.size == 1) intArrayOf(colors[0], colors[0]) else colors.toIntArray()
        } else {
            setColor(getColorFromDataWithTransparency(view.context, bgColor) ?: Color.TRANSPARENT)
        }
        if (cornerRadiusArray != null) cornerRadii = cornerRadiusArray else this.cornerRadius = cornerRadius
        if (strokeWidth != null && borderColor != null) setStroke(strokeWidth, borderColor)
    }
}

/**
 * A gradient when [gradientColorData] gives one, else the colour of [colorData], else
 * [defaultColor].
 */
fun View?.setGradientOrBgColor(colorData: ColorData?, gradientColorData: GradientColorData?, defaultColor: Int? = null) {
    this ?: return
    if (gradientColorData?.colors?.isNotEmpty() == true) {
        setBackgroundColorWithGradient(gradientColorData)
        return
    }
    (getColorFromDataWithTransparency(context, colorData) ?: defaultColor)?.let { setBackgroundColor(it) }
}

/**
 * Elevation with the shadow colours of API 28 and up.
 */
fun View?.setElevationAndShadow(elevation: Float, ambientShadowColor: Int, spotShadowColor: Int) {
    this ?: return
    this.elevation = elevation
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
        outlineAmbientShadowColor = ambientShadowColor
        outlineSpotShadowColor = spotShadowColor
    }
}

/**
 * A progress bar drawable: a rounded track, with the progress in the data's colour (else the
 * accent colour).
 */
fun Context.getProgressDrawable(colorData: ColorData?): Drawable {
    val radius = resources.getDimension(R.dimen.sushi_spacing_mini)
    val track = getRoundedRectangleDrawable(ContextCompat.getColor(this, R.color.sushi_grey_200), null, radius)
    val progress = getRoundedRectangleDrawable(getColorFromDataWithTransparency(this, colorData) ?: getAccentColor(), null, radius)
    return android.graphics.drawable.LayerDrawable(
        arrayOf(track, android.graphics.drawable.ClipDrawable(progress, Gravity.START, android.graphics.drawable.ClipDrawable.HORIZONTAL))
    ).apply {
        setId(0, android.R.id.background)
        setId(1, android.R.id.progress)
    }
}

/**
 * Colours the bar's progress with a left to right gradient through the colours of [colorData]
 * with their transparency, and the secondary progress through [colors], the same colours
 * resolved without it.
 */
fun android.widget.ProgressBar.setGradientColors(colorData: List<ColorData>, colors: List<Int>) {
    val endColors = colors
    val resolved = colorData.mapNotNull { getColorFromDataWithTransparency(context, it) }
    val progressColors = resolved.ifEmpty { colors }
    fun gradient(list: List<Int>) = GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        if (list.size == 1) intArrayOf(list[0], list[0]) else list.toIntArray()
    )
    val layers = android.graphics.drawable.LayerDrawable(
        arrayOf(
            android.graphics.drawable.ColorDrawable(Color.TRANSPARENT),
            android.graphics.drawable.ClipDrawable(gradient(endColors), Gravity.START, android.graphics.drawable.ClipDrawable.HORIZONTAL),
            android.graphics.drawable.ClipDrawable(gradient(progressColors), Gravity.START, android.graphics.drawable.ClipDrawable.HORIZONTAL)
        )
    ).apply {
        setId(0, android.R.id.background)
        setId(1, android.R.id.secondaryProgress)
        setId(2, android.R.id.progress)
    }
    progressDrawable = layers
}

// ---------------------------------------------------------------- image scale

/**
 * The image view's scale type for a data scale mode, else [scaleType].
 */
fun ImageView?.setScaleMode(
    scaleMode: com.zomato.ui.atomiclib.data.image.ScaleType?,
    scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
) {
    this ?: return
    this.scaleType = when (scaleMode) {
        com.zomato.ui.atomiclib.data.image.ScaleType.CENTER -> ImageView.ScaleType.CENTER
        com.zomato.ui.atomiclib.data.image.ScaleType.CENTER_CROP -> ImageView.ScaleType.CENTER_CROP
        com.zomato.ui.atomiclib.data.image.ScaleType.CENTER_INSIDE -> ImageView.ScaleType.CENTER_INSIDE
        com.zomato.ui.atomiclib.data.image.ScaleType.FIT_CENTER -> ImageView.ScaleType.FIT_CENTER
        com.zomato.ui.atomiclib.data.image.ScaleType.FIT_XY -> ImageView.ScaleType.FIT_XY
        com.zomato.ui.atomiclib.data.image.ScaleType.MATRIX -> ImageView.ScaleType.MATRIX
        null -> scaleType
    }
}

// ---------------------------------------------------------------- clicks

/**
 * A click listener that first hands the view's tracking data to the kit's tracker, then runs
 * [onClick].
 */
fun View?.setOnClickListenerWithTracking(
    trackingDataProvider: () -> com.zomato.ui.atomiclib.uitracking.TrackingDataProvider?,
    onClick: (View) -> Unit
) {
    this ?: return
    setOnClickListener { view ->
        trackingDataProvider()?.takeIf { !it.disableClickTracking() }?.let {
            com.zomato.ui.atomiclib.init.AtomicUiKit.getUiDataTrackerProvider()?.trackSnippetClicked(it)
        }
        onClick(view)
    }
}

/**
 * A click listener that hands [trackingDataProvider] to the kit's tracker, then runs [onClick].
 */
fun View?.setOnClickListenerWithTracking(
    trackingDataProvider: com.zomato.ui.atomiclib.uitracking.TrackingDataProvider?,
    onClick: (View) -> Unit
) = setOnClickListenerWithTracking({ trackingDataProvider }, onClick)

/**
 * A click listener on [view] that hands [trackingDataProvider] to the kit's tracker, then runs
 * [onClick].
 */
fun setOnClickListenerWithTracking(
    view: View?,
    trackingDataProvider: com.zomato.ui.atomiclib.uitracking.TrackingDataProvider?,
    onClick: () -> Unit
) = view.setOnClickListenerWithTracking({ trackingDataProvider }, { onClick() })

// ---------------------------------------------------------------- used by the snippet and chat kits

/**
 * Eight corner radii of [radius] px for the corners the data rounds (all of them when it names
 * none, or when it says rounded).
 */
fun com.zomato.ui.atomiclib.data.CornerRadiusData?.getCornerArray(radius: Int): FloatArray {
    val r = radius.toFloat()
    val data = this
    val all = data == null || data.isRounded == true ||
        listOf(data.isTopLeft, data.isTopRight, data.isBottomRight, data.isBottomLeft).all { it == null }
    fun corner(flag: Boolean?) = if (all || flag == true) r else 0f
    val tl = corner(data?.isTopLeft)
    val tr = corner(data?.isTopRight)
    val br = corner(data?.isBottomRight)
    val bl = corner(data?.isBottomLeft)
    return floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
}

/**
 * A background of [color] rounded by [cornerRadius] dp at the corners the data names.
 */
fun setPartiallyRoundedRectangleBackgroundDrawableFromCornerRadiusData(
    view: View?,
    color: Int,
    cornerRadius: com.zomato.ui.atomiclib.data.CornerRadiusData?
) {
    view ?: return
    view.setPartiallyRoundedRectangleBackgroundDrawable(color, cornerRadius.getCornerArray(dpToPX(cornerRadius?.cornerRadius ?: 0)))
}

/**
 * A circle of [color], [diameter] px across, with a [strokeWidth] px ring of [strokeColor].
 */
fun View?.setCircleShape(color: Int, diameter: Float, strokeWidth: Int, strokeColor: Int) {
    this ?: return
    background = getCircleShape(color, (diameter / 2).roundToInt(), strokeWidth, strokeColor)
}

/**
 * Sizes an image view from its data: the data's width (dp), else [width] px, and the height from
 * the aspect ratio.
 */
fun ImageView?.setupLayoutParam(imageData: ZImageData?, aspectRatio: Float, width: Int) {
    this ?: return
    val w = imageData?.width?.let { dpToPX(it) } ?: width
    val ratio = (imageData?.aspectRatio ?: aspectRatio).takeIf { it > 0 } ?: 1f
    val params = layoutParams ?: ViewGroup.LayoutParams(w, w)
    params.width = w
    params.height = (w / ratio).roundToInt()
    layoutParams = params
}

fun setUpLayoutParams(imageView: ImageView?, imageData: ImageData?, aspectRatio: Float, width: Int) =
    imageView.setupLayoutParam(imageData?.let { ZImageData.create(it) }, aspectRatio, width)

/**
 * Rounds the image view by the image's type: a circle for "circle", else [defaultRadius].
 */
fun setImageTypeRadius(
    imageData: ImageData?,
    imageView: ImageView?,
    defaultRadius: Float,
    squareRadius: Float,
    circleRadius: Float,
    roundedRadius: Float
) {
    imageView ?: return
    val radius = when (imageData?.type?.name?.lowercase()) {
        "circle" -> circleRadius
        "square" -> squareRadius
        "rounded" -> roundedRadius
        else -> defaultRadius
    }
    imageView.clipView(radius)
}

/**
 * Shows the separator that the config describes, in its colour and type; none hides it.
 */
fun com.zomato.ui.atomiclib.atom.ZSeparator?.setSeparatorConfigData(separator: com.zomato.ui.atomiclib.snippets.SnippetConfigSeparator?) {
    this ?: return
    val type = separator?.snippetConfigSeparatorType?.type
    if (separator == null || type == null) {
        visibility = View.GONE
        return
    }
    visibility = View.VISIBLE
    (getColorFromDataWithTransparency(context, separator.colorData ?: separator.snippetConfigSeparatorType?.colorData))
        ?.let { setSeparatorColor(it) }
    setZSeparatorType(
        when (type) {
            com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType.DASHED,
            com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType.DASHED_MEDIUM -> com.zomato.ui.atomiclib.atom.ZSeparator.ZSeparatorTypes.DASHED
            com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType.THICK,
            com.zomato.ui.atomiclib.snippets.SnippetConfigSeparatorType.THICK_V2_16 -> com.zomato.ui.atomiclib.atom.ZSeparator.ZSeparatorTypes.STRAIGHT_THICK
            else -> com.zomato.ui.atomiclib.atom.ZSeparator.ZSeparatorTypes.STRAIGHT
        }
    )
}

/**
 * Shows the text, then its suffix text as a button: [suffixButtonSpan] (a clickable span, say) is
 * set on the suffix.
 */
fun ZTextView?.setTextDataWithSuffixButton(
    textData: com.zomato.ui.atomiclib.data.text.TextData?,
    suffixButtonSpan: Any?
) {
    this ?: return
    setTextDataWithMarkdown(ZTextData.create(textData = textData))
    val suffix = textData?.suffixText
    if (visibility == View.VISIBLE && !suffix.isNullOrEmpty() && suffixButtonSpan != null) {
        val builder = SpannableStringBuilder(this.text).append(" ")
        val start = builder.length
        builder.append(suffix)
        builder.setSpan(suffixButtonSpan, start, builder.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        this.text = builder
        movementMethod = android.text.method.LinkMovementMethod.getInstance()
    }
}

/**
 * [body] cut to [maxLength] characters (ending in an ellipsis) between [prefix] and [suffix].
 */
fun getEllipsizedPrefixAndSuffixString(body: String?, prefix: String?, suffix: String?, maxLength: Int): String {
    val text = body.orEmpty()
    val cut = if (maxLength in 1 until text.length) text.take(maxLength - 1).trimEnd() + "…" else text
    return prefix.orEmpty() + cut + suffix.orEmpty()
}

/** What a screen reader says for a back button. */
fun getBackButtonTalkbackText(): String = com.zomato.ui.atomiclib.init.AtomicUiKit.getString(R.string.accessibility_back_button)

/** Gives the view the back button's screen reader text. */
fun View?.setBackButtonTalkbackText() = setTalkbackText(getBackButtonTalkbackText())

/**
 * Shows the image at [url] behind the list's items, loaded off the main thread in [scope].
 */
fun RecyclerView.setBackgroundImage(scope: kotlinx.coroutines.CoroutineScope, url: String) {
    val view = this
    scope.launch(kotlinx.coroutines.Dispatchers.Main) {
        val drawable = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            runCatching { Glide.with(view).load(url).submit().get() }.getOrNull()
        }
        drawable?.let { view.background = it }
    }
}

/**
 * Smoothly scrolls the list until the item at [position] is at its start.
 */
fun RecyclerView.smoothScrollToPositionSnapStart(position: Int) {
    val manager = layoutManager ?: return
    val scroller = CenterSmoothScroller(context, ScrollAlignment.START.alignment)
    scroller.targetPosition = position
    manager.startSmoothScroll(scroller)
}

/**
 * Draws the border of [border] round the view: a gradient through its colours (kept in and
 * returned as [gradient] while the view's size stays) along the rounded rectangle of [corners].
 */
fun View.drawGradientBorder(
    canvas: android.graphics.Canvas,
    border: com.zomato.ui.atomiclib.data.image.Border,
    paint: Paint,
    path: android.graphics.Path,
    bounds: Rect,
    gradient: android.graphics.LinearGradient?,
    strokeWidthPx: Int,
    corners: FloatArray
): android.graphics.LinearGradient? {
    val colors = border.colors?.mapNotNull { getColorFromDataWithTransparency(context, it) }.orEmpty()
    if (colors.isEmpty() || strokeWidthPx <= 0) return gradient
    val sizeChanged = bounds.width() != width || bounds.height() != height
    bounds.set(0, 0, width, height)
    val shader = if (gradient == null || sizeChanged) {
        android.graphics.LinearGradient(
            0f, 0f, width.toFloat(), height.toFloat(),
            if (colors.size == 1) intArrayOf(colors[0], colors[0]) else colors.toIntArray(), null,
            android.graphics.Shader.TileMode.CLAMP
        )
    } else gradient
    val radius = border.radius?.let { dpToPXFloat(it) }
    val radii = if (radius != null) FloatArray(8) { radius } else corners
    val half = strokeWidthPx / 2f
    path.reset()
    path.addRoundRect(android.graphics.RectF(half, half, width - half, height - half), radii, android.graphics.Path.Direction.CW)
    paint.style = Paint.Style.STROKE
    paint.strokeWidth = strokeWidthPx.toFloat()
    paint.shader = shader
    canvas.drawPath(path, paint)
    return shader
}
