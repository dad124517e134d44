package com.zomato.ui.atomiclib.data.text

import android.content.Context
import android.text.TextUtils
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import com.zomato.ui.atomiclib.annotations.ZTextViewType
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.snippets.AccessibilityVoiceOverData
import java.io.Serializable

/**
 * A TextData resolved for display: the text view type, colour, icons and line settings, with the
 * caller's defaults filled in where the server sent nothing.
 */
class ZTextData private constructor(
    /**
     * Also readable as getText(); the JVM getter is named rawText so that both forms exist, as
     * for type and getType().
     */
    @get:JvmName("rawText") val text: CharSequence,
    @get:JvmName("viewType") @ZTextViewType val type: Int?,
    private val textSize: Int?,
    private val colorData: ZColorData,
    private val iconStartData: ZIconData,
    private val iconEndData: ZIconData,
    private val maxLines: Int,
    private val ellipsize: TextUtils.TruncateAt?,
    private val isMarkdown: Int,
    private val markdownVersion: Int?,
    private val clickable: Boolean,
    private val letterSpacing: Float?,
    private val lineSpacingMultiplier: Float?,
    private val textAlignment: String?,
    private val gradientColorData: GradientColorData?,
    private val contentDescription: AccessibilityVoiceOverData?,
) : Serializable {

    fun getText(): CharSequence = text

    @ZTextViewType
    fun getType(): Int? = type

    /**
     * In px; when set it wins over the size of the type.
     */
    fun getTextSize(): Int? = textSize

    fun getTextColor(context: Context): Int = colorData.getColor(context)

    fun getTextColor(context: Context, @ColorInt defaultColor: Int): Int = colorData.getColor(context, defaultColor)

    fun getIconStartData(): ZIconData = iconStartData

    fun getIconEndData(): ZIconData = iconEndData

    fun getIconStart(): String = iconStartData.icon

    fun getIconEnd(): String = iconEndData.icon

    /**
     * The start icon's code, as getIconStart() gives it.
     */
    @get:JvmName("iconStartCode")
    val iconStart: String
        get() = iconStartData.icon

    @get:JvmName("iconEndCode")
    val iconEnd: String
        get() = iconEndData.icon

    /**
     * The start icon's colour, else the text's.
     */
    fun getIconColor(context: Context): Int = iconStartData.getColor(context, getTextColor(context))

    fun getMaxLines(): Int = maxLines

    fun getEllipsize(): TextUtils.TruncateAt? = ellipsize

    /**
     * 1 when the text carries markdown.
     */
    fun isMarkdownText(): Int = isMarkdown

    fun getMarkdownVersion(): Int? = markdownVersion

    fun isClickable(): Boolean = clickable

    fun getLetterSpacing(): Float? = letterSpacing

    fun getLineSpacingMultiplier(): Float? = lineSpacingMultiplier

    fun getTextAlignment(): String? = textAlignment

    fun getGradientColorData(): GradientColorData? = gradientColorData

    fun getContentDescription(): AccessibilityVoiceOverData? = contentDescription

    companion object {
        /**
         * A copy of data showing text instead; everything else stays.
         */
        fun clone(text: CharSequence, data: ZTextData): ZTextData = ZTextData(
            text = text,
            type = data.type,
            textSize = data.textSize,
            colorData = data.colorData,
            iconStartData = data.iconStartData,
            iconEndData = data.iconEndData,
            maxLines = data.maxLines,
            ellipsize = data.ellipsize,
            isMarkdown = data.isMarkdown,
            markdownVersion = data.markdownVersion,
            clickable = data.clickable,
            letterSpacing = data.letterSpacing,
            lineSpacingMultiplier = data.lineSpacingMultiplier,
            textAlignment = data.textAlignment,
            gradientColorData = data.gradientColorData,
            contentDescription = data.contentDescription,
        )

        /**
         * The server's values in textData win over the arguments: its text over text, its font over
         * type, its colour over colorAttr and colorRes, its max_lines over maxLines.
         */
        fun create(
            @ZTextViewType type: Int? = null,
            textData: TextData? = null,
            text: String? = null,
            @AttrRes colorAttr: Int = Int.MIN_VALUE,
            @ColorRes colorRes: Int = Int.MIN_VALUE,
            maxLines: Int = Int.MAX_VALUE,
            ellipsize: TextUtils.TruncateAt? = TextUtils.TruncateAt.END,
            @ColorRes iconStartColorRes: Int = Int.MIN_VALUE,
            markdownVersion: Int? = null,
            isClickable: Boolean? = null,
            textAlignment: String? = null,
            textSize: Int? = null,
        ): ZTextData {
            val font = textData?.font
            return ZTextData(
                text = textData?.text ?: text ?: "",
                type = font?.let {
                    TextSizeBuilder().setWeight(it.weight).setSize(it.size?.toIntOrNull()).getTextViewType()
                } ?: type,
                textSize = textSize,
                colorData = ZColorData.create(textData?.color, colorAttr, colorRes),
                iconStartData = ZIconData.create(iconData = textData?.prefixIcon, colorRes = iconStartColorRes),
                iconEndData = ZIconData.create(iconData = textData?.suffixIcon),
                maxLines = textData?.maxLines ?: maxLines,
                ellipsize = ellipsize,
                isMarkdown = textData?.isMarkdown ?: 0,
                markdownVersion = textData?.markdownVersion ?: markdownVersion,
                clickable = textData?.isClickable ?: isClickable ?: false,
                letterSpacing = textData?.letterSpacing,
                lineSpacingMultiplier = textData?.lineSpacingMultiplier,
                textAlignment = textData?.alignment ?: textAlignment,
                gradientColorData = textData?.gradientColorData,
                contentDescription = textData?.contentDescription,
            )
        }
    }
}
