/*
 * Builds a serializable image model from an optional ImageData source plus caller-supplied
 * defaults, and resolves its background color when asked with a Context. The companion factory
 * reads every image field from the source's themed variant. Caller arguments are used only as
 * fallbacks for the dimension interface, filter and cross-fade config, or as direct values for
 * option, scale type and content description. getBgColor then picks between the hex string and the
 * ZColorData built by the factory.
 */
package com.zomato.ui.atomiclib.data.image

import android.content.Context
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.interfaces.DimensionInterface
import com.zomato.ui.atomiclib.data.text.ZColorData
import com.zomato.ui.atomiclib.snippets.AccessibilityVoiceOverData
import com.zomato.ui.atomiclib.utils.ContentDescriptionProvider
import com.zomato.ui.atomiclib.utils.getColorFromAttr
import com.zomato.ui.atomiclib.utils.getParsedColor
import java.io.Serializable

data class ZImageData constructor(
    val url: String?,
    val bgColor: ZColorData,
    val bgColorHex: String?,
    val clickAction: ActionItemData?,
    val option: Int,
    var imageDimensionInterface: DimensionInterface?,
    val scaleType: ImageView.ScaleType?,
    override val contentDescription: AccessibilityVoiceOverData?,
    val border: Border?,
    val animationData: AnimationData?,
    val placeHolderColor: ColorData?,
    val aspectRatio: Float?,
    val imageFilter: ImageFilter?,
    val height: Int?,
    val width: Int?,
    val scaleFactor: Float?,
    val transparency: Float?,
    val crossFadeConfig: CrossFadeConfig?
) : ContentDescriptionProvider, Serializable {

    companion object {
        @JvmOverloads
        fun create(
            imageData: ImageData? = null,
            bgColorAttr: Int = Int.MIN_VALUE,
            bgColorInt: Int = Int.MIN_VALUE,
            option: Int = 0,
            scaleType: ImageView.ScaleType? = null,
            contentDescription: AccessibilityVoiceOverData? = null,
            imageDimensionInterface: DimensionInterface? = null,
            imageFilter: ImageFilter? = null,
            crossFadeConfig: CrossFadeConfig? = null
        ): ZImageData {
            // Background comes from the un-themed imageData's bgColor combined with the attr and
            // int arguments; both arguments default to Int.MIN_VALUE when the caller omits them.
            val bgColor = ZColorData.create(imageData?.bgColor, bgColorAttr, bgColorInt)
            // Resolved once; all image fields are read from the themed variant
            val themedImageData = imageData?.themedImageData
            // If imageData is null, url and every themed field end up null, so only bgColor,
            // option, scaleType, contentDescription and the three fallback arguments carry values.
            return ZImageData(
                url = themedImageData?.url,
                bgColor = bgColor,
                bgColorHex = themedImageData?.backgroundColorHex,
                clickAction = themedImageData?.clickAction,
                option = option,
                imageDimensionInterface =
                themedImageData?.imageDimensionInterface ?: imageDimensionInterface,
                scaleType = scaleType,
                contentDescription = contentDescription,
                border = themedImageData?.border,
                animationData = themedImageData?.animationData,
                placeHolderColor = themedImageData?.placeHolderColor,
                aspectRatio = themedImageData?.aspectRatio,
                imageFilter = themedImageData?.imageFilter ?: imageFilter,
                height = themedImageData?.height,
                width = themedImageData?.width,
                scaleFactor = themedImageData?.scaleFactor,
                transparency = themedImageData?.transparency,
                crossFadeConfig = themedImageData?.crossFadeConfig ?: crossFadeConfig
            )
        }
    }

    /**
     * A non-blank bgColorHex wins and is parsed with the theme's colorBackground passed alongside
     * it; a null or blank hex such as "" instead resolves bgColor with transparent as its default.
     */
    @ColorInt
    fun getBgColor(context: Context) = bgColorHex?.takeIf { it.isNotBlank() }?.let {
        getParsedColor(
            it, getColorFromAttr(
                context,
                android.R.attr.colorBackground
            )
        )
    } ?: bgColor.getColor(
        context,
        ContextCompat.getColor(context, R.color.color_transparent)
    )
}
