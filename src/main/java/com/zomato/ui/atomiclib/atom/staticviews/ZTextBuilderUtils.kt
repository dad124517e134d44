/*
 * Binds text and icon data models onto StaticTextView and StaticIconView, covering text, color,
 * size, typeface, alignment, line limits, icons and talkback text. When the data is absent, the
 * view gets a caller-chosen visibility instead. setTextData applies its settings in a fixed
 * sequence, and later steps read back values set by earlier ones (text, text color, text size) to
 * build the gradient shader and the continuous-icon text. Font weights are turned into typefaces
 * through theme attributes resolved by getResolvedAttribute, with a bridge-provided or bundled
 * fallback font. Small helpers also cover regex checks on editable input, alignment strings, unit
 * conversion and MeasureSpec modes.
 */
package com.zomato.ui.atomiclib.atom.staticviews

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Editable
import android.text.Layout
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.textlayoutbuilder.glyphwarmer.GlyphWarmerImpl
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.DashedUnderlineConfig
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getContinuousIconText
import com.zomato.ui.atomiclib.utils.getIconSizeFromData
import com.zomato.ui.atomiclib.utils.getPrimaryTextColor
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.parseMarkedDownText
import com.zomato.ui.atomiclib.utils.setTalkbackText
import com.zomato.ui.atomiclib.utils.setViewAccessibilityFocusable

val textWarmer = GlyphWarmerImpl()

/**
 * Keys read by resolveTextAlignment; any other string, including "default" and null, maps to
 * ALIGN_NORMAL.
 */
const val STATIC_TEXT_ALIGNMENT_DEFAULT = "default"
const val STATIC_TEXT_ALIGNMENT_CENTER = "center"
const val STATIC_TEXT_ALIGNMENT_OPPOSITE = "opposite"

/**
 * Passing true resolves references through the theme, so a chained attribute yields its final
 * resource id; the result is null when the theme does not define attrId.
 */
fun Context.getResolvedAttribute(attrId: Int): Int? {
    val value = TypedValue()
    return if (theme.resolveAttribute(attrId, value, true)) value.resourceId else null
}

/**
 * With a regex and non-blank text, the result is the full-match test, e.g. "\\d+" against "12a"
 * gives false. Otherwise null text passes, and blank text such as "  " fails even when a regex is
 * given. An invalid pattern string throws when the Regex is built.
 */
fun regexValidation(validationRegex: String?, s: Editable?): Boolean {
    val regex = validationRegex?.let { Regex(it) }
    if (s != null && regex != null && !s.isBlank()) {
        return regex.matches(s)
    }
    return s == null || (!s.isBlank() && s.length != 0)
}

fun resolveTextAlignment(textAlignment: String?): Layout.Alignment {
    return when (textAlignment) {
        STATIC_TEXT_ALIGNMENT_CENTER -> Layout.Alignment.ALIGN_CENTER
        STATIC_TEXT_ALIGNMENT_OPPOSITE -> Layout.Alignment.ALIGN_OPPOSITE
        else -> Layout.Alignment.ALIGN_NORMAL
    }
}

/**
 * A null receiver falls back to system resources, so the device's display metrics are used; e.g.
 * COMPLEX_UNIT_DIP with 16 at density 2 gives 32f.
 */
fun Context?.resolveTextSizeFromUnit(unit: Int, size: Float): Float {
    val resources = if (this == null) Resources.getSystem() else this.resources
    return TypedValue.applyDimension(unit, size, resources.displayMetrics)
}


fun StaticIconView?.setIconData(
    iconData: ZIconData?,
    nullVisibility: Int = View.GONE,
    unit: Int? = null
) {
    this ?: return
    // An empty icon string counts as missing and hides the view with nullVisibility.
    if (null != iconData && iconData.getIcon().isNotEmpty()) {
        this.setText(iconData.getIcon())
        this.setTextColor(iconData.getColor(context))
        val size = iconData.getSize()
        if (null != size) {
            // With no unit given, the size is treated as pixels.
            this.setTextSize(
                context.resolveTextSizeFromUnit(
                    unit ?: TypedValue.COMPLEX_UNIT_PX,
                    size.toFloat()
                ).toInt()
            )
        } else {
            // The default dimension is taken as a pixel offset, so any fraction is truncated.
            this.setTextSize(context.resources.getDimensionPixelOffset(R.dimen.static_icon_default_size))
        }
        val contentDescription = iconData.contentDescription
        this.setTalkbackText(contentDescription?.accessibilityTextToRead)
        this.visibility = View.VISIBLE
    } else {
        this.visibility = nullVisibility
    }
}


fun StaticTextView?.setTextData(
    textData: ZTextData?,
    minLines: Int = Int.MIN_VALUE,
    nullVisibility: Int = View.GONE,
    setupContinuousIcon: Boolean = false,
    shouldAddIconSpace: Boolean = true,
    isIconVerticallyCenter: Boolean = false,
    dashedUnderlineConfig: DashedUnderlineConfig? = null
) {
    this ?: return
    var finalVisibility = nullVisibility
    // A positive minLines shows the view even for empty text, so it can reserve vertical space.
    if (null != textData && (textData.getText().isNotEmpty() || minLines > 0)) {
        this.setText(textData.getText())
        this.setTextColor(textData.getTextColor(context))
        // Type 12 is used when the data has none; the explicit text size on the next line then
        // overrides the size set by the type.
        this.setTextViewType(textData.getType() ?: 12)
        textData.getTextSize()?.let { this.setTextSize(it) }
        this.setMaxLinesAndEllipsize(textData.getMaxLines(), textData.getEllipsize())
        // The data value is divided by ten, e.g. 2 becomes 0.2f; a missing value resets spacing to
        // 0.
        this.setLetterSpacing(textData.getLetterSpacing()?.let { it / 10 } ?: 0f)
        finalVisibility = View.VISIBLE
        this.setIncludeFontPadding(false)
        textData.getLineSpacingMultiplier()?.let { setTextSpacingMultiplier(it) }
        textData.getTextAlignment()?.let {
            setAlignment(resolveTextAlignment(it))
        }
        // Markdown output replaces the text set above and is built from the raw text; link
        // coloring is added only for clickable data, and the markdown version defaults to 1.
        if (textData.isMarkdownText() == 1) {
            setText(parseMarkedDownText(
                context = context,
                text = textData.text.toString(),
                shouldAddColor = textData.isClickable(),
                rawMarkdownVersion = textData.getMarkdownVersion() ?: 1,
                dashedUnderlineConfig = dashedUnderlineConfig
            ))
        }
        // The gradient is sized with the text size already applied above; with no gradient data,
        // null is passed.
        setShader(textData.getGradientColorData()?.getGradientForText(context, textData.getText().toString(), getTextSize(), textData))
        if (setupContinuousIcon && (textData.getIconStartData().getIcon().isNotEmpty() || textData.getIconEndData().getIcon()
                .isNotEmpty())
        ) {
            // These read back the color, possibly-markdown text and size already applied, so icons
            // inherit them unless their data overrides.
            val textColor = getTextColor()
            val text = getText()
            val textSize = getTextSize()
            val textColors = arrayListOf<Int>()
            val textSizes = arrayListOf<Float>()
            // Colors and sizes are collected start icon first, then end, and only for non-blank
            // icons, so the arrays may hold one or two entries.
            if (!textData.getIconStartData().getIcon().isBlank()) {
                textColors.add(textData.getIconStartData().getColor(context, textColor))
                // The icon size is treated as dp: dpToPX converts it and the PX unit leaves it
                // unchanged, e.g. 12 at density 3 gives 36f; with no size, the text size is used.
                textSizes.add(textData.getIconStartData().getSize()?.let {
                    context.resolveTextSizeFromUnit(
                        TypedValue.COMPLEX_UNIT_PX,
                        dpToPX(it).toFloat()
                    )
                } ?: textSize)
            }
            if (!textData.getIconEndData().getIcon().isBlank()) {

                textColors.add(textData.getIconEndData().getColor(context, textColor))
                textSizes.add(textData.getIconEndData().getSize()?.let {
                    context.resolveTextSizeFromUnit(
                        TypedValue.COMPLEX_UNIT_PX,
                        dpToPX(it).toFloat()
                    )
                } ?: textSize)
            }
            this.setText(getContinuousIconText(
                context,
                text,
                textColor,
                textData.getIconEndData().getIcon(),
                textData.getIconStartData().getIcon(),
                textSize,
                shouldAddIconSpace,
                textColors.toIntArray(),
                textSizes.toFloatArray(),
                isIconVerticallyCenter
            ))
        }
        // Applied even with the Int.MIN_VALUE default.
        this.minimumLines = minLines
        this.setViewAccessibilityFocusable()
        // Talkback prefers the content description and falls back to the text string.
        this.setTalkbackText(textData.getContentDescription()?.accessibilityTextToRead ?: textData.getText()?.toString())
        // Drawable icons are set only outside continuous-icon mode, so icons are not drawn twice.
        if (!setupContinuousIcon) {
            setTextDrawableStart(
                textData.getIconStart(),
                textData.getIconStartData().getSize(),
                textData.getIconStartData().getColor(context, getTextColor())
            )
            setTextDrawableEnd(
                textData.getIconEnd(),
                textData.getIconEndData().getSize(),
                textData.getIconEndData().getColor(context, getTextColor())
            )
        }
    }
    // Set once at the end; on the null or empty path, earlier bound properties are left as they
    // were, and only visibility changes.
    this.visibility = finalVisibility
}

fun StaticTextView.setMaxLinesAndEllipsize(dataMaxLines: Int?, ellipsizeFromData: TextUtils.TruncateAt? = null) {
    // Zero or negative data values count as absent and fall back to the attribute value.
    val maxLinesFromData = dataMaxLines?.takeIf { it > 0 }
    val maxLines = maxLinesFromData ?: getMaxLinesFromAttr()
    setMaxLines(maxLines)
    // Ellipsize applies only when lines are limited. The order is data value, then attribute, then
    // END if the limit came from data. E.g. data 2 with nothing else gives END, while an attribute
    // limit with no ellipsize gives null.
    setEllipsize(if (maxLines != Integer.MAX_VALUE) {
        ellipsizeFromData ?: getEllipsizeFromAttr() ?: maxLinesFromData?.let { TextUtils.TruncateAt.END }
    } else {
        null
    })
}

/**
 * The type resolves both a dimension resource for the size and a font weight for the typeface.
 */
fun StaticTextView.setTextViewType(@ZTextViewType type: Int) {
    this.setTextSize(
        context.resources.getDimensionPixelOffset(
            ZTextView.resolveZTextType(type)
        )
    )
    this.setTypeFace(context.textFontWeightToTypeFace(ZTextView.getTextFontWeightFromTextType(type)))
}

fun Context.textFontWeightToTypeFace(textFontWeight: Int): Typeface? {
    return try {
        // The bridge's font for the weight is preferred, then the bundled regular font; a theme
        // attribute found below overrides both.
        val defaultFont = AtomicUiKit.uiKitBridgeProvider?.getDefaultFontForWeight(textFontWeight) ?: R.font.okra_regular

        // Unlisted weights such as 650 use the regular family attribute.
        val fontFamilyResId = getResolvedAttribute(
            when (textFontWeight) {
                100 -> R.attr.fontFamilyThin
                200 -> R.attr.fontFamilyExtraLight
                300 -> R.attr.fontFamilyLight
                400 -> R.attr.fontFamilyRegular
                500 -> R.attr.fontFamilyMedium
                600 -> R.attr.fontFamilySemiBold
                700 -> R.attr.fontFamilyBold
                800 -> R.attr.fontFamilyExtraBold
                else -> R.attr.fontFamilyRegular
            }
        )

        val finalFontFamilyId = fontFamilyResId ?: defaultFont
        ResourcesCompat.getFont(this, finalFontFamilyId)
    } catch (e: Exception) {
        AtomicUiKit.logException(e)
        ResourcesCompat.getFont(this, R.font.okra_regular)
    }
}

fun StaticIconView?.setIconData(
    iconData: IconData?,
    nullVisibility: Int = View.GONE,
    defaultColor: Int? = null,
    defaultIconSize : Int? = null
) {
    this ?: return
    // Only a null model hides the view; a non-null model with an empty code is still shown.
    if (iconData == null) {
        this.visibility = nullVisibility
        return
    }

    val context = context
    this.setText(iconData.code)
    // Color precedence: the data color, then defaultColor, then the primary text color.
    val finalColor = context.getColorFromData(iconData.color) ?: defaultColor ?: getPrimaryTextColor(context)
    this.setTextColor(finalColor)

    // fontSize is mapped to a text type whose dimension is used; the PX conversion returns it
    // unchanged before truncation to Int.
    if (iconData.fontSize != null) {
        val iconSize = getIconSizeFromData(iconData)
        this.setTextSize(
            context.resolveTextSizeFromUnit(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(ZTextView.resolveZTextType(iconSize))
            ).toInt()
        )
    } else {
        this.setTextSize(defaultIconSize ?: context.resources.getDimensionPixelOffset(R.dimen.static_icon_default_size))
    }

    this.setTalkbackText(iconData.contentDescription?.accessibilityTextToRead)
    // The icon font is always applied, so the code renders as a glyph.
    this.setTypeFace(ResourcesCompat.getFont(context, R.font.wasabicons))
    this.visibility = View.VISIBLE
}

/**
 * Maps a MeasureSpec mode to an internal mode: 2 for AT_MOST, 1 for EXACTLY, 0 otherwise.
 */
fun getViewMode(mode: Int): Int {
    return when (mode) {
        View.MeasureSpec.AT_MOST -> 2
        View.MeasureSpec.EXACTLY -> 1
        else -> 0
    }
}
