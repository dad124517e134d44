/*
 * Models a list of gradient colours, with optional corner, stroke and theme settings, and turns it
 * into Android paint objects. The button and text variants measure the text first and pass the
 * resulting size to getGradientForBounds, which maps each ColorData to an int and builds a
 * LinearGradient shader. getLinearGradientColorDrawable instead builds a GradientDrawable: it
 * first swaps in a themed variant through getThemedGradientData, then applies corners, stroke, and
 * either a solid colour or a gradient. A colour that cannot be resolved falls back to the
 * sushi_white resource.
 */
package com.zomato.ui.atomiclib.data

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.gradientconfig.GradientConfig
import com.zomato.ui.atomiclib.data.interfaces.ThemedDataProvider
import com.zomato.ui.atomiclib.data.text.ZColorData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromDataWithTransparency
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.ui.atomiclib.utils.getGradientOrientationFromData
import com.zomato.ui.atomiclib.utils.getTextBounds

import java.io.Serializable

/**
 * Unlike the other settings, strokeColor and cornerRadiusArray carry no Gson annotations, and both
 * are mutable so callers can set them after construction.
 */
data class GradientColorData(
    @SerializedName("colors")
    @Expose
    val colors: List<ColorData>? = null,
    @SerializedName("corner_radius")
    @Expose
    var cornerRadius: Float = 0f,
    var strokeColor: ZColorData? = null,
    @SerializedName("stroke_width")
    @Expose
    var strokeWidth: Int? = null,
    var cornerRadiusArray: List<Float>? = null,
    @SerializedName("orientation")
    @Expose
    val orientation: String? = null,
    @SerializedName("height_percentage")
    @Expose
    val heightPercentage: Float? = null,
    @SerializedName("theme_config")
    @Expose
    override val themedConfig: List<ThemedConfigData>? = null,
    @SerializedName("config")
    @Expose
    val config: GradientConfig? = null
) : Serializable, ThemedDataProvider {
    /**
     * Returns null when colors is null or empty. The shader runs diagonally from (0,0) to
     * (boundWidth, boundHeight) with evenly spaced stops and repeats beyond that box; with the
     * defaults and two colours, each cycle spans a 100x100 diagonal.
     */
    fun getGradientForBounds(
        context: Context,
        text: String,
        boundWidth: Float = 100f,
        boundHeight: Float = 100f
    ): LinearGradient? {
        var gradient: LinearGradient? = null
        colors?.let { colorList ->
            if (colorList.isNotEmpty()) {
                // Slots map index for index, and a colour that cannot be resolved becomes
                // sushi_white instead of staying at the IntArray default of 0.
                val colorArray = IntArray(colorList.size)
                colorList.forEachIndexed { index: Int, colorData: ColorData ->
                    colorArray[index] = getColorFromDataWithTransparency(context, colorData) ?: ContextCompat.getColor(context, R.color.sushi_white)
                }
                gradient = LinearGradient(
                    0f,
                    0f,
                    boundWidth,
                    boundHeight,
                    colorArray,
                    null,
                    Shader.TileMode.REPEAT
                )
            }
        }

        return gradient
    }

    /**
     * Uses the measured text width and textSize as the height, so one cycle spans the label; for
     * example, a label 120 px wide at size 40 gives a shader from (0,0) to (120,40).
     */
    fun getGradientForButton(
        context: Context,
        text: String,
        textSize: Float,
        typeface: Typeface
    ): LinearGradient? {
        val textBounds = getTextBounds(text, textSize, typeface)

        return getGradientForBounds(
            context,
            text,
            boundWidth = textBounds.width().toFloat(),
            boundHeight = textSize
        )
    }

    /**
     * Measures the text in okra_medium at the pixel size resolved from the ZTextData type (42 when
     * the type is null). It then halves that width, so the gradient repeats across the text, and
     * uses the passed textSize as the height.
     */
    fun getGradientForText(
        context: Context,
        text: String,
        textSize: Float,
        zTextData: ZTextData
    ): LinearGradient? {
        val gradientSize = getDimensionPixelOffset(
            context,
            ZTextView.resolveZTextType(zTextData.getType() ?: 42)
        )
        // ResourcesCompat.getFont returns a nullable Typeface, and the result is passed to
        // getTextBounds unchanged.
        val typeface = ResourcesCompat.getFont(context, R.font.okra_medium)
        val textBounds = getTextBounds(text, gradientSize.toFloat(), typeface)

        return getGradientForBounds(
            context,
            text,
            boundWidth = textBounds.width().toFloat() / 2,
            boundHeight = textSize
        )
    }

    fun getLinearGradientColorDrawable(
        context: Context,
        gradientType: Int = GradientDrawable.LINEAR_GRADIENT,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.LEFT_RIGHT,
        drawableShape: Int = GradientDrawable.RECTANGLE
    ): GradientDrawable? {
        // The theme override is resolved first, so corners, stroke and colours below all come from
        // the themed copy when one applies.
        val data = getThemedGradientData()
        return data.colors?.takeIf { !it.isNullOrEmpty() }?.let { colors ->
            val gradientDrawable = GradientDrawable()
            gradientDrawable.shape = drawableShape

            // A positive single radius wins; for example, with cornerRadius 8f the array is
            // ignored entirely.
            if (data.cornerRadius > 0) {
                gradientDrawable.cornerRadius = data.cornerRadius
            } else {
                data.cornerRadiusArray?.let {
                    // GradientDrawable expects eight values, an x/y pair per corner, so any other
                    // length becomes eight zeros, giving square corners.
                    gradientDrawable.cornerRadii =
                        if (it.size == 8) it.toFloatArray() else FloatArray(8)
                }
            }

            // A stroke is drawn only when both a colour and a width are present.
            data.strokeColor?.let { strokeColor ->
                val color = strokeColor.getColor(context)
                data.strokeWidth?.let { width ->
                    gradientDrawable.setStroke(width, color)
                }
            }

            // The takeIf above guarantees at least one entry. A single colour gives a solid fill,
            // which skips gradientType and orientation.
            if (colors.size<2) {
                gradientDrawable.setColor(getColorFromDataWithTransparency(context, colors[0]) ?: context.resources.getColor(
                    R.color.sushi_white))
            } else {
                val colorArray = IntArray(colors.size)
                colors.forEachIndexed { index: Int, colorData: ColorData ->
                    colorArray[index] = getColorFromDataWithTransparency(context, colorData) ?: context.resources.getColor(R.color.sushi_white)
                }
                gradientDrawable.gradientType = gradientType
                // An orientation read from the data takes precedence over the argument, which
                // defaults to LEFT_RIGHT.
                gradientDrawable.orientation =
                    getGradientOrientationFromData(data) ?: orientation
                gradientDrawable.colors = colorArray
            }
            gradientDrawable
        }
    }

    /**
     * Uses the themed variant only when it is a GradientColorData with at least one colour; in
     * every other case, this instance is returned.
     */
    fun getThemedGradientData(): GradientColorData {
        return (getThemedDataFromConfig()?.themedData as? GradientColorData).takeIf { data->
            data?.colors !=null && data.colors.isNotEmpty()
        } ?: this
    }
}
