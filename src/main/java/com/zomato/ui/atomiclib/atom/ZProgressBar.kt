/*
 * Extends ProgressBar with colour setters that take ColorData and resolve it through
 * getColorFromData, skipping the change when resolution gives null, plus a listener that fires on
 * every setProgress. The layer setters mutate the current progress drawable, filter its background
 * or progress layer by id, and reinstall it, while the tint setters apply a ColorStateList
 * instead.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.widget.ProgressBar
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setGradientColors

class ZProgressBar @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ProgressBar(ctx, attrs, defStyleAttr) {
    interface ZProgressChangeListener {
        /**
         * The empty default body lets an implementer leave the callback out.
         */
        fun onProgressChanged(progressBar: ZProgressBar) {}
    }

    private var progressChangeListener: ZProgressChangeListener? = null

    /**
     * Drops null entries and keeps the order, so [a, null, b] becomes [a, b]; a null list gives an
     * empty list.
     */
    fun <T> getColors(colorList: List<T?>?): List<T> {
        val list = mutableListOf<T>()
        colorList?.forEach {
            if (it != null) {
                list.add(it)
            }
        }
        return list
    }

    fun setBackGroundColor(color: ColorData?) {
        var progressDrawable: Drawable? = progressDrawable
        // Mutating first keeps the colour filter from reaching other views that share this
        // drawable's state.
        progressDrawable = progressDrawable?.mutate()
        val pd: Drawable? =
            (progressDrawable as? LayerDrawable)?.findDrawableByLayerId(android.R.id.background)?.mutate()
        val backgroundColor = color?.let {
            context.getColorFromData(it)
        }
        val bgColor = backgroundColor
        bgColor?.let {
            // SRC mode replaces the layer's pixels with the solid colour; if the drawable is not a
            // LayerDrawable, pd is null and no layer is coloured.
            pd?.setColorFilter(it, PorterDuff.Mode.SRC)
            (progressDrawable as? LayerDrawable)?.setDrawableByLayerId(android.R.id.background, pd)
            setProgressDrawable(progressDrawable)
        }
    }

    fun setGradientColor(colorList: List<ColorData?>?) {
        val initColor = getColors(colorList)
        // Colours that fail to resolve are dropped, so the two lists can differ: [a, null, b]
        // where b fails gives initColor [a, b] and endColor [A].
        val endColor = getColors(initColor.map {
            context.getColorFromData(it)
        })
        // Nothing is applied unless at least one colour resolved.
        if (initColor.isNotEmpty() && endColor.isNotEmpty()) {
            setGradientColors(initColor, endColor)
        }
    }

    fun setZProgressChangeListener(progressChangeListener: ZProgressChangeListener) {
        this.progressChangeListener = progressChangeListener
    }

    override fun setProgress(progress: Int) {
        // The superclass runs first, so the listener reads the updated progress.
        super.setProgress(progress)
        progressChangeListener?.onProgressChanged(this)
    }

    fun setProgressBackgroundTint(color: ColorData) {
        context.getColorFromData(color)?.let { c ->
            progressBackgroundTintList = ColorStateList.valueOf(c)
        }
    }

    fun setProgressColor(color: ColorData) {
        context.getColorFromData(color)?.let { c ->
            progressTintList = ColorStateList.valueOf(c)
        }
    }

    fun setProgressListColor(colorlist: List<ColorData?>) {
        var progressDrawable: Drawable? = progressDrawable
        progressDrawable = progressDrawable?.mutate()

        val pd: Drawable? =
            (progressDrawable as? LayerDrawable)?.findDrawableByLayerId(android.R.id.progress)?.mutate()
        // Only the first colour is used; an empty list or a colour that does not resolve leaves
        // the drawable unchanged.
        colorlist.getSafely(0)
            ?.let { context.getColorFromData(it) }?.let {
                pd?.setColorFilter(it, PorterDuff.Mode.SRC)
                (progressDrawable as? LayerDrawable)?.setDrawableByLayerId(android.R.id.progress, pd)
                setProgressDrawable(progressDrawable)
            }
    }
}
