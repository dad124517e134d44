/*
 * A square thumbnail tile in a camera preview strip, with a cross button and, for videos, a
 * duration badge. The first init block inflates the layout before the findViewById property
 * initializers run. The second init block styles those views and wires the taps. setData sizes the
 * tile from the screen width, loads the image and shows or hides the badge. The item it stores is
 * what both tap handlers later pass to the interaction.
 */
package com.zomato.android.zmediakit.photos.photos.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.photos.photos.model.CameraPreviewItemData
import com.zomato.android.zmediakit.utils.FileUtils
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getScreenWidth
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.zimageloader.ZImageLoader
import kotlin.math.ceil
import com.zomato.ui.atomiclib.R as AtomicR

class CameraImageItemView(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    private val interaction: CameraImageItemViewInteraction,
) : FrameLayout(ctx, attrs, defStyleAttr, defStyleRes), DataBindable<CameraPreviewItemData> {

    /**
     * Both callbacks receive the item last given to setData, and neither fires before that.
     */
    interface CameraImageItemViewInteraction {
        fun onItemClicked(data: CameraPreviewItemData)
        fun onCrossButtonClicked(data: CameraPreviewItemData)
    }

    /**
     * Tiles per screen width, used as the divisor in setData, where ceil(5.5) = 6 margins are also
     * reserved.
     */
    private val visibleItemCount = 5.5f

    private var item: CameraPreviewItemData? = null

    /**
     * Must stay above the findViewById properties, because Kotlin runs initializers in declaration
     * order and a lookup before inflation would find nothing.
     */
    init {
        inflate(ctx, R.layout.item_camera_preview, this)
    }

    private val videoInfo = findViewById<LinearLayout>(R.id.video_info)
    private val imageView = findViewById<ZRoundedImageView>(R.id.image_view)
    private val rootContainer = findViewById<FrameLayout>(R.id.root_container)
    private val videoDuration = findViewById<ZTextView>(R.id.video_duration)

    init {
        // Looked up as nullable, so a layout without these ids simply skips their styling and
        // click wiring.
        val imageBorder: View? = findViewById(R.id.image_border)
        val crossButton: ZIconFontTextView? = findViewById(R.id.cross_button)
        videoInfo.setRoundedRectangleBackgroundDrawable(
            drawableColor = ResourceThemeResolver.getColor(context, AtomicR.color.color_black_alpha_sixty),
            cornerRadius = AtomicUiKit.getDimensionPixelSize(AtomicR.dimen.corner_radius)
        )
        crossButton?.setIconData(
            ZIconData.create(
                icon = AtomicUiKit.getString(AtomicR.string.icon_font_cross_circle_fill),
                colorRes = AtomicR.color.sushi_white,
            )
        )
        crossButton?.setRoundedRectangleBackgroundDrawableWithStroke(
            strokeColor = ContextCompat.getColor(context, AtomicR.color.sushi_black),
            cornerRadius = context.resources.getDimension(AtomicR.dimen.size_20),
            backgroundColor = ContextCompat.getColor(context, AtomicR.color.sushi_white),
            strokeWidth = context.resources.getDimensionPixelOffset(AtomicR.dimen.size_4)
        )
        imageBorder?.setRoundedRectangleBackgroundDrawableWithStroke(
            strokeColor = ResourceThemeResolver.getColor(context, AtomicR.color.sushi_white),
            cornerRadius = context.resources.getDimension(AtomicR.dimen.sushi_corner_radius),
            backgroundColor = ResourceThemeResolver.getColor(context, AtomicR.color.sushi_white),
            strokeWidth = AtomicUiKit.getDimensionPixelOffset(AtomicR.dimen.border_stroke_width)
        )
        // The handlers read item when the tap happens, so they act on whatever setData last
        // stored.
        crossButton?.setOnClickListener { onCrossButtonClick(this, it) }
        imageView?.setOnClickListener { onItemClick(this, it) }
    }

    override fun setData(item: CameraPreviewItemData?) {
        // A null item keeps the previous item, size and image.
        item ?: return
        this.item = item
        if (rootContainer != null) {
            // For a 1080 px screen and an 8 px margin: (1080 - 6 × 8 - 8 / 2) / 5.5 = 1028 / 5.5 ≈
            // 186.9, which is truncated to 186 px per side.
            val margin = rootContainer.context.resources.getDimension(
                AtomicR.dimen.sushi_spacing_mini
            )
            // Square size so that visibleItemCount items fit across the screen width
            val imageSize = (((context.getScreenWidth().toFloat() -
                    (ceil(visibleItemCount) * margin) - margin / 2) / visibleItemCount)).toInt()
            // The layout params are changed in place, so the new size applies on the view's next
            // layout pass.
            rootContainer.layoutParams.width = imageSize
            rootContainer.layoutParams.height = imageSize
        }
        ZImageLoader.displayImage(imageView, item.uri, null)
        // A zero or negative duration means a still image and hides the badge. Setting it to GONE
        // also clears a badge left over from a recycled video.
        if (item.duration > 0) {
            videoDuration?.text = FileUtils.getShortTimeString(item.duration)
            videoInfo?.visibility = View.VISIBLE
        } else {
            videoInfo?.visibility = View.GONE
        }

    }

    companion object {
        /**
         * A tap before any setData does nothing, because item is still null.
         */
        private fun onItemClick(view: CameraImageItemView, clickedView: View) {
            view.item?.let { view.interaction.onItemClicked(it) }
        }

        private fun onCrossButtonClick(view: CameraImageItemView, clickedView: View) {
            view.item?.let { view.interaction.onCrossButtonClicked(it) }
        }
    }

}
