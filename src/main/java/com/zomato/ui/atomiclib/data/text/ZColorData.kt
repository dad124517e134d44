/*
 * Wraps one color source, which is server ColorData, a theme attribute or a color resource, and
 * resolves it to a color int against a Context. create marks an unset attribute or resource with
 * Int.MIN_VALUE, and getColor treats that value as absent.
 */
package com.zomato.ui.atomiclib.data.text

import android.content.Context

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getPrimaryTextColor

import java.io.Serializable

class ZColorData private constructor(
    @ColorRes private val colorRes: Int,
    @AttrRes private val colorAttr: Int,
    val colorData: ColorData?,
) : Serializable {
    /**
     * If nothing else resolves, the theme's primary text color is returned.
     */
    fun getColor(context: Context): Int {
        return getColor(context, getPrimaryTextColor(context))
    }

    /**
     * A client bridge, when installed and returning non-null, overrides everything else. Next, a
     * non-null colorData is converted with its transparency. The attribute, and then the resource,
     * are tried only when there is no colorData. Anything still null ends in defaultColor.
     */
    fun getColor(context: Context, @ColorInt defaultColor: Int): Int {
        return AtomicUiKit.uiKitBridgeProvider?.getResolvedColorFromClient(context, colorData) ?:
        (if (colorData != null) getColorFromDataWithTransparency(context, colorData) else colorAttr
        .takeIf { it != Int.MIN_VALUE }
        ?.let { getColorFromAttr(context, it) } ?: colorRes
        .takeIf { it != Int.MIN_VALUE }
        ?.let { ContextCompat.getColor(context, it) })
        ?: defaultColor
    }

    companion object {
        fun create(
            colorData: ColorData?,
            @AttrRes colorAttr: Int = Int.MIN_VALUE,
            @ColorRes colorRes: Int = Int.MIN_VALUE,
        ): ZColorData {
            return ZColorData(
                colorRes = colorRes,
                colorAttr = colorAttr,
                colorData = colorData,
            )
        }
    }
}
