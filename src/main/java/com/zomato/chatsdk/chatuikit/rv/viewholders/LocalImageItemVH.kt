/*
 * Shows one locally picked media item (image, video, file or PDF) as a square tile with a
 * selection border, a cross button and an upload-state overlay. bind stores the item, sizes the
 * tile and fills its views, then runs selectImage and setUploadStatus; both can also be called
 * alone later to update a tile that is already bound. selectImage and resolveBorderColor read the
 * stored item, so they reflect the last bound data. Taps on the tile, the cross button and the
 * retry row go to the optional LocalImageItemSnippetInteraction, and do nothing when it is null.
 */
package com.zomato.chatsdk.chatuikit.rv.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.MediaUploadStatus
import com.zomato.chatsdk.chatuikit.helpers.getLocalImageItemSize
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.VideoInfoView
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.ZTruncatedTextView
import com.zomato.ui.atomiclib.data.text.ZIconData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setIconData
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.zimageloader.ZImageLoader
import kotlin.math.abs

class LocalImageItemVH(view: View, private val snippetInteraction: LocalImageItemSnippetInteraction? = null) :
    RecyclerView.ViewHolder(view) {
    private val rootView: View = view
    /**
     * Last item passed to bind. It is null before the first bind, so the retry listener then does
     * nothing and the border logic sees no media type.
     */
    private var localMediaItem: LocalMediaItemData? = null
    private val image: ZRoundedImageView? = view.findViewById(R.id.image_view)
    private val crossButton: ZIconFontTextView? = view.findViewById(R.id.cross_button)
    private val rootContainer: FrameLayout? = view.findViewById(R.id.root_container)
    private val imageBorder: View? = view.findViewById(R.id.image_border)
    private val videoInfo: VideoInfoView? = view.findViewById(R.id.video_info)
    private val fileDetails: LinearLayout? = view.findViewById(R.id.file_details)
    private val fileIcon: ZIconFontTextView? = view.findViewById(R.id.file_icon)
    private val fileName: ZTruncatedTextView? = view.findViewById(R.id.file_name)
    private val uploadOverlay: FrameLayout? = view.findViewById(R.id.upload_overlay)
    private val uploadingText: ZTextView? = view.findViewById(R.id.uploading_text)
    private val retryLayout: LinearLayout? = view.findViewById(R.id.retry_layout)

    init {
    uploadOverlay?.setRoundedRectangleBackgroundDrawable(
        ChatUiKit.getColor(view.context, R.color.color_black_alpha_sixty),
        ChatUiKit.getDimension(R.dimen.sushi_spacing_macro)
    )

    // Set once here rather than in bind, so it reads localMediaItem at click time and always
    // retries the item currently bound.
    retryLayout?.setOnClickListener {
        localMediaItem?.let { mediaItem ->
            snippetInteraction?.onRetryButtonClicked(mediaItem)
        }
    }
}

    /**
     * Returns the constructor's view, the same one RecyclerView holds as itemView.
     */
    fun getView() : View {
        return rootView
    }
    /**
     * A null status hides the whole overlay. UPLOADING shows only the uploading text, and every
     * other status shows only the retry row. The overlay itself is visible for any non-null
     * status.
     */
    fun setUploadStatus(uploadStatus: MediaUploadStatus?) {
        if(uploadStatus != null) {
            when(uploadStatus) {
                MediaUploadStatus.UPLOADING -> {
                    uploadingText?.visibility = View.VISIBLE
                    retryLayout?.visibility = View.GONE
                }
                else -> {
                    uploadingText?.visibility = View.GONE
                    retryLayout?.visibility = View.VISIBLE
                }
            }
            uploadOverlay?.visibility = View.VISIBLE
        } else {
            uploadOverlay?.visibility = View.GONE
        }
    }
    /**
     * FILE and PDF tiles always get a border, whatever isSelected says. Other types get one only
     * when isSelected is exactly true, so null counts as unselected. localMediaItem must be set
     * first, which bind does before calling this.
     */
    fun selectImage(isSelected: Boolean?) {
        if (imageBorder != null) {
            if (isSelected == true || localMediaItem?.mediaType == LocalMediaType.FILE
                || localMediaItem?.mediaType == LocalMediaType.PDF
            ) {
                imageBorder.setVisibility(View.VISIBLE)
                imageBorder.setRoundedRectangleBackgroundDrawableWithStroke(
                    resolveBorderColor(),
                    ChatUiKit.getDimension(R.dimen.sushi_corner_radius),
                    resolveBorderColor(),
                    ChatUiKit.getDimensionPixelOffset(R.dimen.border_stroke_width)
                )
            } else {
                imageBorder.setVisibility(View.GONE)
            }
        }
    }
    fun bind(localMediaItemData: LocalMediaItemData) {
        localMediaItem = localMediaItemData
        rootContainer?.apply {
            // The tile is square: one size from getLocalImageItemSize, called with
            // LOCAL_IMAGE_ITEM_GAP and twice size_3, is written to both width and height.
            val size =
                context.getLocalImageItemSize(LOCAL_IMAGE_ITEM_GAP,
                    rootView.context.resources.getDimension(R.dimen.size_3) * 2
                )
            layoutParams.width = size.toInt()
            layoutParams.height = size.toInt()
        }
        selectImage(localMediaItemData.isSelected)

        // Listeners are reattached on each bind so the lambdas capture this item, not the one a
        // recycled holder showed before.
        rootView.setOnClickListener {
            snippetInteraction?.onLocalImageItemSelected(localMediaItemData)
        }
        crossButton?.apply {
            // Only an explicit true shows the cross; null or false hides it.
            visibility = if (localMediaItemData.shouldShowCrossOverlay == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setTextColor(ChatUiKit.getAccentColor(rootView.context))
            setRoundedRectangleBackgroundDrawableWithStroke(
                ContextCompat.getColor(rootView.context, R.color.sushi_white),
                rootView.context.resources.getDimension(R.dimen.size_30),
                ChatUiKit.getAccentColor(rootView.context),
                ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_nano)
            )
            setOnClickListener {
                snippetInteraction?.onLocalImageItemCrossButtonClicked(localMediaItemData)
            }
        }
        // Each handled branch sets the visibility of videoInfo, fileDetails and image, so a
        // recycled tile does not keep views from a different media type.
        when (localMediaItemData.mediaType) {
            LocalMediaType.VIDEO -> {
                // Videos load their uri into the image view the same way images do, and also show
                // the duration in videoInfo.
                videoInfo?.setVideoDuration(localMediaItemData.duration)
                ZImageLoader.displayImage(image, localMediaItemData.uri, null, false)
                videoInfo?.visibility = View.VISIBLE
                fileDetails?.visibility = View.GONE
                image?.visibility = View.VISIBLE
            }
            LocalMediaType.IMAGE -> {
                ZImageLoader.displayImage(image, localMediaItemData.uri, null, false)
                videoInfo?.visibility = View.GONE
                fileDetails?.visibility = View.GONE
                image?.visibility = View.VISIBLE
            }
            LocalMediaType.FILE, LocalMediaType.PDF -> {
                // Example: for "report.pdf" the last dot is at 6, abs(6 - 2) = 4, so the suffix is
                // "rt.pdf". With no dot, lastIndexOf gives -1, abs(-3) = 3, and the suffix starts
                // at index 3, or is "" for shorter names. An empty name gives "".
                fileName?.setTruncatedText(
                    ZTextData.create(20, localMediaItemData.fileName, colorRes = R.color.sushi_grey_700),
                    maxLines = 2,
                    ellipsize = "...",
                    // Tail of the file name, starting a little before its last dot, kept visible after truncation
                    suffixString = (localMediaItem?.fileName?.text
                        ?.takeIf { it.isNotEmpty() }
                        ?.run { substring(abs(lastIndexOf(".") - 2).coerceAtMost(length)) }
                        ?: ""),
                    suffixLength = 10,
                    isFilledStyle = false,
                    colorResId = R.color.sushi_grey_700
                )
                // The glyph string passed is the PDF one for PDF and the note one for FILE.
                fileIcon?.setIconData(
                    ZIconData.create(
                        localMediaItemData.fileIcon,
                        if (localMediaItemData.mediaType == LocalMediaType.PDF) ChatUiKit.getString(R.string.icon_font_pdf) else ChatUiKit.getString(
                            R.string.icon_font_note
                        ),
                        colorRes = R.color.sushi_grey_700
                    )
                )
                videoInfo?.visibility = View.GONE
                fileDetails?.visibility = View.VISIBLE
                image?.visibility = View.GONE
            }
            else -> {}
        }
        // Called on every bind, so a null uploadStatus hides an overlay left over from the
        // previous item.
        setUploadStatus(localMediaItemData.uploadStatus)
    }

    /**
     * For FILE and PDF, the color is selectedImageBorderColor when set and grey 100 otherwise. For
     * other types, it is the result of ChatUiKit.getColor for selectedImageBorderColor, falling
     * back to the accent color when that call yields null.
     */
    private fun resolveBorderColor() : Int {
        return if (localMediaItem?.mediaType == LocalMediaType.FILE ||
            localMediaItem?.mediaType == LocalMediaType.PDF) {
            localMediaItem?.selectedImageBorderColor?.let { ChatUiKit.getColor(rootView.context, it) } ?:
                ChatUiKit.getColor(rootView.context, R.color.sushi_grey_100)
        } else {
            ChatUiKit.getColor(rootView.context, localMediaItem?.selectedImageBorderColor) ?:
                ChatUiKit.getAccentColor(itemView.context)

        }
    }

    companion object {
        /**
         * Passed as the first argument of getLocalImageItemSize in bind.
         */
        private const val LOCAL_IMAGE_ITEM_GAP = 4.5f
    }

    /**
     * Each method receives the item bound at the time. The tile tap and the cross tap pass the
     * data captured in bind, and retry passes the stored localMediaItem.
     */
    interface LocalImageItemSnippetInteraction {
        fun onLocalImageItemSelected(localMediaData: LocalMediaItemData)

        fun onLocalImageItemCrossButtonClicked(localMediaData: LocalMediaItemData)

        fun onRetryButtonClicked(localMediaData: LocalMediaItemData)
    }

}
