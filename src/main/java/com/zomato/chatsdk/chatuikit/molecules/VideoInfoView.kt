/*
 * Shows a video's duration as white text on a semi-transparent black pill with rounded corners,
 * laid out horizontally. The layout, orientation and background are set once in init. Callers then
 * only call setVideoDuration, which formats the value with getRoundedTimeString and writes it into
 * the single text view.
 */
package com.zomato.chatsdk.chatuikit.molecules

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.helpers.getRoundedTimeString
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setTextData

class VideoInfoView @JvmOverloads constructor(
    ctx: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(ctx, set, defStyleAttr, defStyleRes) {

    // --- Views ---
    private val durationText: ZTextView?

    init {
        inflate(ctx, R.layout.video_info_view_molecule, this)
        durationText = findViewById(R.id.video_duration)
        orientation = HORIZONTAL

        setRoundedRectangleBackgroundDrawable(
            this,
            ResourceThemeResolver.getColor(context, R.color.color_black_alpha_sixty),
            ctx.resources.getDimension(R.dimen.sushi_corner_radius_large),
        )
    }

    /**
     * The duration, which may be null, is passed to getRoundedTimeString unchanged, so that helper
     * decides the text shown.
     */
    fun setVideoDuration(duration: Long?) {
        durationText?.setTextData(ZTextData.create(
            type = 12,
            text = getRoundedTimeString(duration),
            colorRes = R.color.sushi_white,
        textData = null,
        ))
    }

}
