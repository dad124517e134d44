/*
 * Renders one gallery grid cell (thumbnail, selection tick and, for videos, a duration badge) and
 * turns taps into selection changes in the gallery view model's repository. setData stores the
 * bound Photo, which the click handler reads later, so a tap before any binding does nothing. On a
 * tap the handler toggles selection under the single-photo, count-limit and video-duration rules
 * and publishes the new count. It then refreshes the tapped cell and every cell that was selected
 * before the tap and is still in the adapter.
 */
package com.zomato.android.zmediakit.photos.photos.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import com.zomato.android.zmediakit.databinding.ItemSelectMediaBinding
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource
import com.zomato.android.zmediakit.photos.photos.model.Video
import com.zomato.android.zmediakit.photos.photos.viewmodel.PhotoItemListenerAdapter
import com.zomato.android.zmediakit.photos.photos.viewmodel.PhotoItemViewModel.PhotoItemListener
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.getCircleShape
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.zimageloader.ZImageLoader

import kotlin.math.ceil

class PhotoItemView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    onItemInteractionListener: PhotoItemListener? = null, height: Int? = null
) : FrameLayout(context, attributeSet),
    DataBindable<Photo> {

    /**
     * The two-argument inflate attaches the layout's views directly to this FrameLayout.
     */
    private val binding: ItemSelectMediaBinding =
        ItemSelectMediaBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Last photo passed to setData; the click handler acts on it and ignores taps while it is
     * null.
     */
    private var currentPhoto: Photo? = null

    init {
        // Full width, and the given height or wrap content when no height is passed.
        layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The tick colour resource comes from the albumTickColor argument, falling back to
        // sushi_green_500 when that argument is absent.
        binding.tickIcon.background = getCircleShape(
            color = ResourceThemeResolver.getColor(
                context,
                (onItemInteractionListener as PhotoItemListenerAdapter?)?.galleryViewModel?.arguments?.getInt(
                    "albumTickColor",
                    com.zomato.sushilib.R.color.sushi_green_500
                )
                    ?: 0
            ),
            radius = binding.tickIcon.width / 2,
            0,
            0
        )

        binding.videoInfo.setRoundedRectangleBackgroundDrawable(
            ResourceThemeResolver.getColor(
                binding.videoInfo.context,
                com.zomato.ui.atomiclib.R.color.color_black_alpha_sixty
            ),
            AtomicUiKit.context.resources.getDimension(com.zomato.ui.atomiclib.R.dimen.sushi_corner_radius_large)
        )

        // The listener is captured once at construction, so a recycled view keeps it while setData
        // swaps the photo.
        setOnClickListener {
            handleItemClick(onItemInteractionListener, this, it)
        }

    }

    companion object {
        private fun handleItemClick(
            onItemInteractionListener: PhotoItemListener?,
            photoItemView: PhotoItemView,
            view: View,
        ) {
            // Without a listener taps are ignored; the return below leaves handleItemClick
            // entirely when nothing is bound yet.
            onItemInteractionListener?.let { listener ->
                val currentPhoto = photoItemView.currentPhoto ?: return

                // The listener must be a PhotoItemListenerAdapter, otherwise this cast throws.
                val viewModel = (listener as PhotoItemListenerAdapter).galleryViewModel

                // Get the source type from the arguments or default to PHOTO_UPLOAD
                val source = viewModel.arguments.getSerializable("source") as SelectMediaSource?
                    ?: SelectMediaSource.PHOTO_UPLOAD

                // capture previous select items
                val lastSelectedItems = viewModel.repository.getSelectedMedia()

                // If photo is already selected, unselect it
                if (currentPhoto.isSelected) {
                    // Unselecting is keyed by imageUri and skips every limit and duration check.
                    viewModel.repository.unselectPhoto(currentPhoto.imageUri)
                } else {
                    // Edit profile selects a single photo
                    when {
                        // Edit profile goes through selectSinglePhoto and bypasses the count limit
                        // and the video-duration checks.
                        source == SelectMediaSource.EDIT_PROFILE -> viewModel.repository.selectSinglePhoto(
                            currentPhoto
                        )

                        else -> {
                            val maxSelect = viewModel.maxSelectLimit
                            // Duration bounds are whole seconds from the arguments, defaulting to
                            // 30 and 1.
                            val maxVideoDuration =
                                viewModel.arguments.getInt("max_video_seconds_allowed", 30)
                            val minVideoDuration =
                                viewModel.arguments.getInt("min_video_seconds_allowed", 1)
                            var canSelect = true
                            // At the limit only the limit toast is shown; the video checks are
                            // skipped because the item cannot be added anyway.
                            if (viewModel.repository.getSelectedMediaSize() >= maxSelect) {
                                Toast.makeText(
                                    viewModel.context,
                                    AtomicUiKit.getString(
                                        com.zomato.android.zmediakit.R.string.limit_exceeded,
                                        maxSelect
                                    ),
                                    Toast.LENGTH_SHORT
                                ).show()
                                canSelect = false
                            } else if (currentPhoto is Video) {
                                // Duration is in milliseconds and rounded up: 30,200 ms gives 31
                                // s, over the default 30, so it is rejected; 400 ms gives 1 s and
                                // passes the default minimum.
                                val durationSeconds = ceil(currentPhoto.duration / 1000.0).toInt()
                                if (durationSeconds > maxVideoDuration) {
                                    Toast.makeText(
                                        viewModel.context,
                                        AtomicUiKit.getString(
                                            com.zomato.android.zmediakit.R.string.max_video_duration,
                                            maxVideoDuration
                                        ),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    canSelect = false
                                } else if (durationSeconds < minVideoDuration) {
                                    Toast.makeText(
                                        viewModel.context,
                                        AtomicUiKit.getString(
                                            com.zomato.android.zmediakit.R.string.min_video_duration,
                                            minVideoDuration
                                        ),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    canSelect = false
                                }
                            }
                            // Selection needs both room under the limit and no failed duration
                            // check.
                            if (viewModel.repository.getSelectedMediaSize() < maxSelect && canSelect) {
                                viewModel.repository.selectPhoto(currentPhoto)
                            }
                        }

                    }
                }
                val newSelectedCount = viewModel.repository.getSelectedMediaSize()
                // Publishing the count after the repository change lets selectedCount observers
                // react.
                viewModel.selectedCount.value = newSelectedCount

                // Notify and refresh state for all changed items
                val changedItems = mutableListOf<Int>()
                // Index of current clicked item
                viewModel.adapter.getItems().indexOf(currentPhoto).takeIf { it >= 0 }?.let {
                    // indexOf relies on Photo equality; a tapped item not found among the adapter
                    // items is skipped.
                    changedItems.add(it)
                }

                // Indices of previously selected items that are still present
                if (lastSelectedItems != null) {
                    // Cells selected before the tap are refreshed so any whose tick the tap
                    // changed redraws; the tapped item may appear twice and is then notified
                    // twice.
                    for (item in lastSelectedItems) {
                        viewModel.adapter.getItems().indexOf(item).takeIf { it >= 0 }?.let {
                            changedItems.add(it)
                        }
                    }
                }
                // Notify adapter to update UI for each changed item
                changedItems.forEach { index ->
                    if (index in 0..<viewModel.adapter.itemCount)
                        // Only indices inside the adapter's current itemCount are notified.
                        viewModel.adapter.notifyItemChanged(index)
                }
                // Button visibility is recomputed last, after the count and cells reflect the new
                // selection.
                viewModel.updateButtonVisibility()
            }
        }
    }

    override fun setData(data: Photo?) {
        // A null bind is ignored and leaves the previous photo and visuals in place.
        data ?: return
        currentPhoto = data
        ZImageLoader.displayImage(binding.imageView, data.imageUri, null)
        // The tick mirrors the model's isSelected, which is why the click handler re-notifies
        // cells rather than toggling the tick itself.
        binding.tickIcon.isVisible = data.isSelected

        // Views are recycled, so the video badge must be hidden explicitly for plain photos.
        if (data is Video) {
            binding.videoDuration.text = data.formattedVideoTime
            binding.videoInfo.isVisible = true
        } else {
            binding.videoInfo.isVisible = false
        }
    }
}
