/*
 * Toggle switch made of a thumb image over a track view, drawn from a ZImageToggleData. setData
 * renders the checked state as the thumb drawable, the track color and the thumb gravity at the
 * end or the start. A click on the layout flips isChecked in the same data object, re-renders,
 * then notifies the interaction. Setting the state through isChecked(Boolean) re-renders without
 * notifying.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable

class ZImageToggle @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(ctx, attrs, defStyleAttr), DataBindable<ZImageToggle.ZImageToggleData> {

    /**
     * isChecked is mutable and is changed in place by clicks, so the caller's instance sees the
     * new state.
     */
    data class ZImageToggleData(
        val enabledThumb: Drawable,
        val disabledThumb: Drawable,
        val enabledTrackColor: Int,
        val disabledTrackColor: Int,
        var isChecked: Boolean
    )

    interface ZImageToggleInteraction {
        fun onToggled(isChecked: Boolean)
    }

    private var data: ZImageToggleData? = null
    private var interaction: ZImageToggleInteraction? = null
    private val thumb: ImageView
    private val track: View

    init {
        inflate(context, R.layout.layout_image_toggle, this)
        thumb = findViewById(R.id.thumb)
        track = findViewById(R.id.track)
        setOnClickListener { onToggleClicked(it) }
    }

    fun setZImageToggleInteraction(interaction: ZImageToggleInteraction?) {
        this.interaction = interaction
    }

    fun isChecked(): Boolean {
        // Returns false while no data is bound.
        return data?.isChecked ?: false
    }

    fun isChecked(isChecked: Boolean) {
        // With no data bound this has no effect, since setData(null) only stores null.
        data?.isChecked = isChecked
        this.setData(data)
    }

    override fun setData(data: ZImageToggleData?) {
        this.data = data
        if (data == null) return
        thumb.setImageDrawable(
            if (data.isChecked) {
                data.enabledThumb
            } else {
                data.disabledThumb
            }
        )

        track.setRoundedRectangleBackgroundDrawable(
            if (data.isChecked) {
                data.enabledTrackColor
            } else {
                data.disabledTrackColor
            }, context.resources.getDimensionPixelSize(R.dimen.sushi_spacing_micro)
        )
        // The cast holds only while the thumb sits directly inside a FrameLayout in the inflated
        // layout.
        val params = thumb.layoutParams as LayoutParams
        params.gravity = if (data.isChecked) {
            Gravity.END or Gravity.CENTER_VERTICAL
        } else {
            Gravity.START or Gravity.CENTER_VERTICAL
        }
        thumb.layoutParams = params
    }

    private fun onToggleClicked(view: View) {
        // Clicks made before any data is bound are ignored and send no callback.
        val data = this.data ?: return
        data.isChecked = data.isChecked.not()
        setData(data)
        // The callback runs after the views are updated, so a listener that reads isChecked() gets
        // the new value.
        interaction?.onToggled(data.isChecked)
    }
}
