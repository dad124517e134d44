/*
 * Describes an icon to draw: its code, size, count, color, click action and accessibility text.
 * create merges an optional server IconData with explicit fallback arguments, and color lookups
 * are passed to the held ZColorData.
 */
package com.zomato.ui.atomiclib.data.text

import android.content.Context
import android.text.TextUtils

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes

import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.snippets.AccessibilityVoiceOverData
import com.zomato.ui.atomiclib.utils.ContentDescriptionProvider
import com.zomato.ui.atomiclib.utils.nonNull

import java.io.Serializable

/**
 * JvmName renames the property getters to iconCode and iconSize, so they do not clash on the JVM
 * with the explicit getIcon and getSize methods below.
 */
class ZIconData private constructor(
    @get:JvmName("iconCode") val icon: String,
    @get:JvmName("iconSize") val size: Int?,
    val count: Int?,
    val colorData: ZColorData,
    val clickAction: ActionItemData?,
    override var contentDescription: AccessibilityVoiceOverData?
) : Serializable, ContentDescriptionProvider {

    /**
     * Another name for count.
     */
    val iconCount: Int?
        get() = count

    /**
     * The same as icon and size, for callers that read them as methods.
     */
    fun getIcon(): String = icon

    fun getSize(): Int? = size

    /**
     * With no default given, resolution ends at the primary text color.
     */
    fun getColor(context: Context): Int {
        return colorData.getColor(context)
    }

    fun getColor(context: Context, @ColorInt defaultColor: Int): Int {
        return colorData.getColor(context, defaultColor)
    }

    companion object {
        /**
         * Values in iconData take priority. The code, size and contentDescription arguments are
         * used only when iconData lacks that value. Color and click action come only from
         * iconData, with colorAttr and colorRes as the color fallbacks.
         */
        fun create(
            iconData: IconData? = null,
            icon: String? = null,
            @AttrRes colorAttr: Int = Int.MIN_VALUE,
            @ColorRes colorRes: Int = Int.MIN_VALUE,
            size: Int? = null,
            contentDescription: AccessibilityVoiceOverData? = null,
        ): ZIconData {
            return ZIconData(
                icon = when {
                    // TextUtils.isEmpty treats null and empty alike, so an iconData whose code is
                    // empty still gives way to the icon argument.
                    !TextUtils.isEmpty(iconData?.code) -> iconData?.code.nonNull()
                    !TextUtils.isEmpty(icon) -> icon.nonNull()
                    else -> ""
                },
                size = iconData?.size ?: size,
                colorData = ZColorData.create(
                    colorData = iconData?.color,
                    colorAttr = colorAttr,
                    colorRes = colorRes
                ),
                clickAction = iconData?.clickAction,
                count = iconData?.count,
                contentDescription = iconData?.contentDescription ?: contentDescription
            )
        }
    }

}
