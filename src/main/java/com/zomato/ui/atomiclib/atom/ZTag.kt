/*
 * Binds tag data models onto a SushiTag-based view, setting its text (plain, markdown, or with
 * inline icons), size, tag, border, text and icon colours, alpha and background. The TagData entry
 * points set size and text first and then call setTagProperties. That method resolves colours
 * through a fallback chain: structured colour data, then the tagColor string, then an optional
 * theme attribute, then a colour resource. It must run after the text is set, because the text
 * gradient shader is built from the current text and text size. The ZTagData entry points assign
 * tagColor before borderColor, so the border can fall back to the colour that was just resolved.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.zomato.sushilib.molecules.tags.SushiTag
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.text.ZTagData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getContinuousIconText
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getParsedColor
import com.zomato.ui.atomiclib.utils.getTagSize
import com.zomato.ui.atomiclib.utils.parseMarkedDownText
import com.zomato.ui.atomiclib.utils.setBackgroundColorWithGradient
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke

class ZTag @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.tagStyle,
    defStyleRes: Int = R.style.Widget_Sushi_Tag
) : SushiTag(ctx, attrs, defStyleAttr, defStyleRes) {

    /**
     * A gradient takes priority over a solid background. If tagData is null, or it has neither
     * gradientColorData nor cornerRadius, the current background is left untouched.
     */
    fun setBackgroundColorOrGradient(
        tagData: TagData?,
        defaultCornerRadius: Float? = 0f
    ) {
        tagData?.gradientColorData?.let {
            // A corner radius of 0 on the gradient counts as unset. It is overwritten on the
            // shared gradientColorData object, using tagData.cornerRadius converted from dp, or
            // else defaultCornerRadius as given.
            if (it.cornerRadius == 0f) {
                it.cornerRadius = tagData.cornerRadius.let { cR ->
                    if (cR != null) {
                        dpToPX(cR).toFloat()
                    } else {
                        defaultCornerRadius ?: 0f
                    }
                }
            }

            setBackgroundColorWithGradient(gradientColorData = it)
        } ?: run {
            (tagData?.cornerRadius)?.let {
                val backGroundColor =
                    getColorFromDataWithTransparency(context, tagData?.tagColorData)
                        ?: context.resources.getColor(R.color.color_transparent)

                setRoundedRectangleBackgroundDrawableWithStroke(
                    backgroundColor = backGroundColor,
                    cornerRadius = tagData?.cornerRadius.let { cR ->
                        if (cR != null) {
                            dpToPX(cR).toFloat()
                        } else {
                            0f
                        }
                    },
                    strokeColor = getColorFromDataWithTransparency(context, tagData?.borderColor)
                        ?: context.resources.getColor(R.color.color_transparent),
                    strokeWidth = (if (tagData?.borderColor != null) context.resources.getDimensionPixelOffset(
                        R.dimen.sushi_spacing_pico
                    ) else context.resources.getDimensionPixelOffset(R.dimen.sushi_spacing_femto))
                )
            }
        }
    }

    /**
     * This only takes effect when the current background is a GradientDrawable; any other
     * background is ignored. The radius is applied in pixels.
     */
    fun setCornerRadius(radius: Int) {
        (background as? GradientDrawable)?.cornerRadius = radius.toFloat()
    }

    /**
     * The text falls back to "-" when missing. The tag colour resolves from tagColorData, then the
     * tagColor string, then sushi_grey_500.
     */
    @Deprecated(message = "Use setZTagData()")
    fun setTagData(tagData: TagData?) {
        val text = tagData?.tagText?.text ?: "-"
        setText(text)

        val tC = tagData?.tagColorData?.run { getColorFromDataWithTransparency(context, this) }
            ?: (tagData?.tagColor)?.run { getParsedColor(this, 0) }
            ?: ContextCompat.getColor(context, R.color.sushi_grey_500)
        setTagColor(tC)

        // The border falls back to the tag colour that was just applied
        borderColor =
            tagData?.borderColor?.run { getColorFromData(context, this) ?: tagColor } ?: tagColor

        // `run` on a nullable receiver means getColorFromData is also called with null; white is
        // the final fallback.
        val textColor = tagData?.tagText?.color.run {
            getColorFromData(context, this)
                ?: ContextCompat.getColor(context, R.color.sushi_white)
        }
        setTextColor(textColor)
    }

    /**
     * Blank or missing text hides the view and returns without touching text, size or colours, so
     * earlier values stay. Icons are embedded in the text through getContinuousIconText and
     * coloured with the text colour, instead of being set as compound drawables.
     */
    fun setTagDataWithContinousIcon(
        tagData: TagData?,
        @ColorRes defaultColor: Int = R.color.sushi_grey_500,
        @AttrRes defaultColorAttr: Int? = null,
        @ColorRes defaultTextColor: Int = R.color.sushi_white,
        @ColorRes defaultBorderColor: Int? = null,
        defaultTagSize: Int = 2
    ) {
        if (tagData?.tagText?.text.isNullOrBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            // When no tagSize is supplied, the size defaults to 2 here, against 3 in
            // setTagDataWithSize.
            setTagSize(tagData?.tagSize?.run { getTagSize(this) } ?: defaultTagSize)
            // A null tagData makes this comparison false. Inside the branch tagData is therefore
            // non-null and can be dereferenced without `?.`.
            if ((tagData?.tagText?.isMarkdown) == 1) {
                val finalText = parseMarkedDownText(
                    context, tagData.tagText?.text,
                    isClickable,
                    tagData.tagText?.markdownVersion ?: 1,
                    null
                )
                text = getContinuousIconText(
                    context,
                    finalText,
                    (getColorFromData(
                        context,
                        tagData.tagText?.color
                    ) ?: ContextCompat.getColor(context, defaultTextColor)),
                    tagData.tagText?.suffixIcon?.code,
                    tagData.tagText?.prefixIcon?.code,
                    textSize
                )
            } else {
                val finalText = tagData?.tagText?.text
                // Only the plain-text path falls back to "-" when getContinuousIconText returns
                // null; the markdown path assigns the result as it is.
                text = getContinuousIconText(
                    context,
                    finalText,
                    (getColorFromData(
                        context,
                        tagData?.tagText?.color
                    ) ?: ContextCompat.getColor(context, defaultTextColor)),
                    tagData?.tagText?.suffixIcon?.code,
                    tagData?.tagText?.prefixIcon?.code,
                    textSize
                ) ?: "-"
            }
            // This runs after the text is assigned, so the gradient shader in setTagProperties is
            // built from the final text.
            setTagProperties(
                tagData,
                defaultColor,
                defaultColorAttr,
                defaultTextColor,
                defaultBorderColor
            )
        }
    }

    /**
     * Visibility is never changed here. Prefix and suffix icon codes are passed to the drawable
     * setters even when null, which replaces any previous icons.
     */
    fun setTagDataWithSize(
        tagData: TagData?,
        @ColorRes defaultColor: Int = R.color.sushi_grey_500,
        @AttrRes defaultColorAttr: Int? = null,
        @ColorRes defaultTextColor: Int = R.color.sushi_white,
        @ColorRes defaultBorderColor: Int? = null,
        defaultTagSize: Int = 3
    ) {
        tagData?.tagSize?.let { this.setTagSize(getTagSize(it)) } ?: this.setTagSize(defaultTagSize)
        if (tagData?.tagText?.isMarkdown == 1) {
            text = parseMarkedDownText(
                context,
                tagData?.tagText?.text,
                isClickable,
                tagData?.tagText?.markdownVersion ?: 1,
                null
            )
        } else {
            val text = tagData?.tagText?.text ?: "-"
            setText(text)
        }
        setDrawableEnd(this, tagData?.tagText?.suffixIcon?.code)
        setDrawableStart(this, tagData?.tagText?.prefixIcon?.code)
        setTagProperties(
            tagData,
            defaultColor,
            defaultColorAttr,
            defaultTextColor,
            defaultBorderColor
        )
    }

    /**
     * Hides the view on null or blank text; otherwise behaves exactly like setTagDataWithSize.
     */
    fun setTagDataWithSizeAndVisibility(
        tagData: TagData?,
        @ColorRes defaultColor: Int = R.color.sushi_grey_500,
        @AttrRes defaultColorAttr: Int? = null,
        @ColorRes defaultTextColor: Int = R.color.sushi_white,
        @ColorRes defaultBorderColor: Int? = null,
    ) {
        if (tagData?.tagText?.text.isNullOrBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            setTagDataWithSize(
                tagData,
                defaultColor,
                defaultColorAttr,
                defaultTextColor,
                defaultBorderColor
            )
        }
    }

    /**
     * Example of the tag colour chain: with tagColorData null and a tagColor string present, the
     * parsed string is used. With both null and no defaultColorAttr, the defaultColor resource
     * (sushi_grey_500 by default) is used.
     */
    fun setTagProperties(
        tagData: TagData?,
        @ColorRes defaultColor: Int = R.color.sushi_grey_500,
        @AttrRes defaultColorAttr: Int? = null,
        @ColorRes defaultTextColor: Int = R.color.sushi_white,
        @ColorRes defaultBorderColor: Int? = null,
    ) {
        val tC = tagData?.tagColorData?.run {
            getColorFromDataWithTransparency(context, this)
        }
            ?: tagData?.tagColor?.run { getParsedColor(this, 0) }
            ?: (if (defaultColorAttr != null) ResourceThemeResolver.getThemedColorFromAttr(
                context,
                defaultColorAttr
            ) else null)
            ?: ContextCompat.getColor(context, defaultColor)

        setTagColor(tC)
        // Alpha is 1 minus transparency, applied to the whole view. For example, transparency 0.3
        // gives alpha 0.7, and null gives 1.
        alpha = (1 - (tagData?.transparency ?: 0.0)).toFloat()
        // The border resolves from tagData.borderColor, then defaultBorderColor, then the tagColor
        // that was just set.
        borderColor =
            tagData?.borderColor?.run { getColorFromDataWithTransparency(context, this) }
                ?: (defaultBorderColor?.let { ContextCompat.getColor(context, it) })
                        ?: tagColor

        val mainIconTextColor = tagData?.tagText?.color.run {
            getColorFromData(context, this)
                ?: ContextCompat.getColor(context, defaultTextColor)
        }

        setTextColor(mainIconTextColor)
        // Icon colour comes from the prefix icon, else the suffix icon, else the text colour
        val iconColor =
            (tagData?.tagText?.prefixIcon ?: tagData?.tagText?.suffixIcon)?.color ?: tagData?.tagText?.color
        // If no icon or text colour resolves, icons take defaultTextColor.
        compoundDrawableColor = getColorFromData(context, iconColor)
            ?: ContextCompat.getColor(context, defaultTextColor)

        // With no gradient data the shader becomes null, which clears a gradient left by an
        // earlier bind. The gradient is measured from the current text and textSize.
        paint.shader =
            tagData?.tagText?.gradientColorData?.getGradientForText(
                context,
                text.toString(),
                textSize,
                ZTextData.create(11, tagData.tagText)
            )

        // Icon spacing is fixed at sushi_spacing_micro, whatever data is bound.
        compoundDrawablePadding =
            getDimensionPixelOffset(context, R.dimen.sushi_spacing_micro)
    }

    fun setTextDrawableEnd(icon: String?) {
        // An empty string is passed as null, the same as a missing icon.
        setDrawableEnd(this, if (TextUtils.isEmpty(icon)) null else icon)
    }

    fun setTextDrawableStart(icon: String?) {
        setDrawableStart(this, if (TextUtils.isEmpty(icon)) null else icon)
    }

    /**
     * A null type leaves the text size and weight unchanged. Otherwise the size is resolved
     * through ZTextView into pixels and applied as COMPLEX_UNIT_PX, together with the matching
     * font weight.
     */
    fun setTextSize(@ZTextViewType type: Int?) {
        type ?: return
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            AtomicUiKit.getDimensionPixelOffset(ZTextView.resolveZTextType(type)).toFloat()
        )
        setTextFontWeight(ZTextView.getTextFontWeightFromTextType(type))
    }

    /**
     * A null value returns at once. This does not change visibility, icons or icon colour.
     */
    fun setZTagData(data: ZTagData?) {
        data ?: return
        setTagType(data.tagType)
        text = data.zTextData.text
        // The tag colour falls back to the theme's colorAccent. It is assigned before borderColor
        // so the border fallback reads the new value.
        tagColor = data.tagColor.getColor(context, getColorFromAttr(context, R.attr.colorAccent))
        borderColor = data.borderColor?.getColor(context, tagColor) ?: tagColor
        setTextColor(
            data.zTextData.getTextColor(
                context,
                ContextCompat.getColor(context, R.color.sushi_white)
            )
        )
        // The gradient background is applied last, on top of the colours set above.
        setBackgroundColorWithGradient(gradientColorData = data.gradientColorData)
    }

    fun setZTagDataWithVisibility(data: ZTagData?) {
        // isEmpty, not isBlank, is the test here, so whitespace-only text still shows the tag.
        if (data == null || data.zTextData.text.isEmpty()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            setTagType(data.tagType)
            text = data.zTextData.text
            tagColor = data.tagColor.getColor(context, getColorFromAttr(context, R.attr.colorAccent))
            borderColor = data.borderColor?.getColor(context, tagColor) ?: tagColor
            setTextColor(
                data.zTextData.getTextColor(
                    context,
                    ContextCompat.getColor(context, R.color.sushi_white)
                )
            )
            // Unlike setZTagData, this path sets start and end icons and their colour, but applies
            // no gradient background.
            setTextDrawableStart(data.zTextData.iconStart)
            setTextDrawableEnd(data.zTextData.iconEnd)
            compoundDrawableColor = data.zTextData.getIconColor(context)
        }
    }
}
