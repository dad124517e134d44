/*
 * Shows one selected photo as a square tile in the horizontal photo row, with an upload progress
 * animation, a failure overlay and a dismiss button. The constructor sizes the tile once, from the
 * screen width and the allowed photo count, and bindPhoto restyles it for each Photo. The renderer
 * must assign photo before it calls bindPhoto. The tap handlers read that field, not the bind
 * argument, and pass the adapter position at tap time to the interaction callbacks.
 */
package com.zomato.android.zmediakit.feedbackMediaSnippet

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieDrawable
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.android.zmediakit.photos.photos.model.UploadStatus
import com.zomato.ui.atomiclib.animation.ZLottieAnimationView
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getCircleShape
import com.zomato.ui.atomiclib.utils.clipView
import com.zomato.ui.atomiclib.utils.gone
import com.zomato.ui.atomiclib.utils.getScreenWidth
import com.zomato.ui.atomiclib.utils.visible
import com.zomato.zimageloader.ZImageLoader

class PhotoViewHolder(
    view: View,
    private val interaction: ZGalleryPhotoRow.PhotoInteraction?
) : RecyclerView.ViewHolder(view) {

    private val rootView: View? = view
    private val imageView: ZRoundedImageView?
    private val dismissIcon: ZIconFontTextView?
    private val dismissRoot: FrameLayout
    private val loadingAnimView: ZLottieAnimationView
    private val errorTextView: StaticTextView
    private val imageOverlay: View
    /**
     * Set by the renderer on every bind; while it is null, taps do nothing.
     */
    var photo: Photo? = null

    init {

        // Falls back to 0 when no context is reachable, which leaves the tile with no right or
        // bottom gap.
        val imageSpacing = rootView?.context?.resources?.getDimensionPixelSize(R.dimen.grid_divider) ?: 0

        imageView = view.findViewById(R.id.image_view)
        dismissIcon = view.findViewById(R.id.dismiss_icon)
        dismissRoot = view.findViewById(R.id.dismiss_root)
        val imageContainer: FrameLayout? = view.findViewById(R.id.image_container)
        loadingAnimView = view.findViewById(R.id.loading_anim_view)
        errorTextView = view.findViewById(R.id.error_text_view)
        imageOverlay = view.findViewById(R.id.image_overlay)

        val defaultWidth = getScreenWidth()

        // The photos share the screen width with the add-photo tile of the row.
        val horizontalPadding =
            3f * (view.context.resources.getDimension(R.dimen.sushi_spacing_base))
        // Defaults to 5 when there is no interaction or it reports no count.
        val photoCount = interaction?.getMaxAllowedPhotosCount() ?: 5
        val spaceBetweenPhotos =
            (photoCount * (view.context.resources.getDimension(R.dimen.sushi_spacing_macro)))
        // The width is split across photoCount photos plus one extra tile, after removing three
        // base paddings and one macro gap per photo. For example, with a 1080 px screen, base 48
        // px, macro 12 px and 5 photos: (1080 - 144 - 60) / 6 = 146 px. The size is set only here,
        // so a later count change does not resize existing holders.
        val itemWidth =
            ((defaultWidth - horizontalPadding - spaceBetweenPhotos) / (photoCount + 1)).toInt()
        if (imageContainer != null) {
            (imageContainer.layoutParams as ViewGroup.LayoutParams).apply {
                // Height equals width, so the tile stays square.
                this.height = itemWidth
                this.width = itemWidth
                imageContainer.layoutParams = this
            }
        }
        // Adds one grid divider of gap to the right of and below each tile.
        itemView.setPadding(0, 0, imageSpacing, imageSpacing)

        if(imageContainer != null)
        clipView(
            imageContainer,
            view.context.resources.getDimension(R.dimen.sushi_spacing_macro),
            0)

        // The overlay is the only retry target, and onRetryClicked ignores taps unless the upload
        // has failed.
        imageOverlay.setOnClickListener { this.onRetryClicked(it) }

    }

    /**
     * Each bind resets the animation, overlay, dismiss button, alpha and click listeners, so a
     * recycled holder does not keep its previous photo's state.
     */
    fun bindPhoto(photo: Photo) {
        ZImageLoader.displayImage(imageView, photo.getImageUri(), null)
        // A null flag counts as false, so the animation is cancelled and hidden.
        if (photo.getSetUploadProgressAnimation() == true) {
            loadingAnimView.setRepeatCount(LottieDrawable.INFINITE)
            // Uses the loading data's URL when one is present, otherwise the bundled
            // home_loader.lottie asset.
            photo.getLoadingData()?.url?.let {
                loadingAnimView.setAnimationFromUrl(it)
            } ?: run {
                loadingAnimView.setAnimation("home_loader.lottie")
            }
            loadingAnimView.playAnimation()
            loadingAnimView.visible()
        } else {
            loadingAnimView.cancelAnimation()
            loadingAnimView.gone()
        }
        if (photo.getUploadStatus() is UploadStatus.Failed) {
            errorTextView.setTextData(ZTextData.create(23, photo.getRetryData()))
        } else {
            errorTextView.gone()
        }
        // The overlay covers the image while an upload is in progress or after it has failed.
        val isOverlayVisible = photo.getUploadStatus() == UploadStatus.Progress ||
                photo.getUploadStatus() == UploadStatus.Failed
        imageOverlay.visibility = when(isOverlayVisible) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        // Gives the dismiss icon a circular black background, built from the image view's context.
        imageView?.context?.let { context ->
            val circleShape = getCircleShape(ContextCompat.getColor(context, R.color.sushi_color_black), 100, 0, 0)
            dismissIcon?.background = circleShape
        }
        // INVISIBLE rather than GONE keeps the button's space, so the tile layout does not shift
        // when it is hidden.
        dismissRoot.visibility = when (photo.shouldHideCrossButton()) {
            true -> View.INVISIBLE
            false -> View.VISIBLE
        }
        // Fully opaque when the photo gives no alpha.
        itemView.alpha = photo.getAlpha() ?: 1f
        rootView?.setOnClickListener { this.onItemClicked(it) }
        dismissRoot.setOnClickListener { this.onDismissClicked(it) }
    }

    private fun onItemClicked(v: View) {
        photo?.let { photo ->
            interaction?.let { interaction ->
                interaction.onPhotoClicked(adapterPosition, photo)
            }
        }
    }

    private fun onDismissClicked(v: View) {
        photo?.let { photo ->
            interaction?.let { interaction ->
                interaction.onPhotoDismissClicked(adapterPosition, photo)
            }
        }
    }

    /**
     * Taps are ignored unless the current upload status is Failed, so tapping the overlay during
     * progress does nothing.
     */
    private fun onRetryClicked(v: View) {
        photo?.let { photo ->
            if (photo.getUploadStatus() is UploadStatus.Failed) {
                interaction?.let { interaction ->
                    interaction.onPhotoRetryClicked(photo)
                }
            }
        }
    }

}
