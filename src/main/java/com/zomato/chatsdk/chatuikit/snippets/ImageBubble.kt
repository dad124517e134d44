/*
 * Shows an image or video thumbnail above the text of its parent text bubble and drives an overlay
 * control that can act as stop, upload or download. setData stores the data and computes the frame
 * size from the image's reported dimensions. It then calls setupViews to size and style the views,
 * and bindImage to either start a load through ZImageLoader or show a download button. The loader
 * listener and changeImageStatusWithDelivery toggle the same four views: placeholder, image,
 * progress bar and play button. Rebind events for delivery status or message body replay the
 * delivery logic against the stored imageBubbleData.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.helpers.MaxWidthLinearLayout
import com.zomato.chatsdk.chatuikit.atoms.ImageBubbleProgressBar
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleRebindEvent
import com.zomato.chatsdk.chatuikit.data.ImageBubbleCommonDataInterface
import com.zomato.chatsdk.chatuikit.data.ImageBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ImageNetworkState
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.helpers.getBubbleLeftPadding
import com.zomato.chatsdk.chatuikit.helpers.getBubbleRightPadding
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.VideoInfoView
import com.zomato.ui.atomiclib.atom.ZCircleIconView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.clipView
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.zimageloader.ZImageLoader
import kotlin.math.max

class ImageBubble @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: ImageBubbleInteraction? = null,
) : SimpleTextBubble(
    ctx = ctx,
    attrs = attrs,
    defStyleAttr = defStyleAttr,
    defStyleRes = defStyleRes,
    interaction = interaction,
) {

    /**
     * Assigned only in setData, and only when the data is image data; while it is null,
     * enableDownloadButton, updateUrl and the click handlers that read it do nothing.
     */
    var imageBubbleData: ImageBubbleDataInterface? = null

    /**
     * Narrows the parent's interaction type so the image-specific callbacks can be called.
     */
    override val interaction: ImageBubbleInteraction? =  interaction

    /**
     * Nullable because they come from findViewById on the inflated layout, so every use goes
     * through a safe call.
     */
    val chatImage: ZRoundedImageView?
    val progressBar: ImageBubbleProgressBar?
    val placeholderImage: ZRoundedImageView?
    val playButton: ZCircleIconView?
    val rootContainer: FrameLayout?
    val videoInfoView: VideoInfoView?

    init {
        // Inflated with a null parent, so it is not attached until it is added below.
        val bubbleInflate: View = View.inflate(ctx, R.layout.chat_image_bubble,null)
        // Looked up on this view, i.e. in the parent bubble's layout, not in the freshly inflated
        // image layout.
        val layoutPlaceholder: LinearLayout = findViewById(R.id.layout_placeholder)
        chatImage = bubbleInflate.findViewById(R.id.chat_image)
        progressBar = bubbleInflate.findViewById(R.id.image_bubble_progress_bar)
        placeholderImage = bubbleInflate.findViewById(R.id.placeholder_image)
        playButton = bubbleInflate.findViewById(R.id.play_button)
        rootContainer = bubbleInflate.findViewById(R.id.root_container)
        videoInfoView = bubbleInflate.findViewById(R.id.video_info)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            0, 0 ,0,
            AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
        )
        // Index 0 places the image layout before any existing children of the placeholder, so it
        // sits above the text.
        layoutPlaceholder.addView(
            bubbleInflate,
            0,
            layoutParams
        )
    }

    private fun setRoundedCorners(radius: Float) {
        // Container and image are clipped with the same radius so the image's corners line up with
        // the background.
        rootContainer.clipView(radius, 0)
        chatImage.clipView(radius, 0)
    }

    /**
     * A null status changes nothing. SENDING shows a stop control and FAILED shows an upload
     * control. Any other status hides the control and shows the play button only for video.
     */
    fun changeImageStatusWithDelivery(status: DeliveryStatus?) {
        status?.let { deliveryStatus ->
            when (deliveryStatus) {
                DeliveryStatus.SENDING -> {
                    progressBar?.visibility = View.VISIBLE
                    progressBar?.setIcon(ImageBubbleProgressBar.Icon.STOP_ICON)
                    progressBar?.setOnClickListener {
                        // imageBubbleData is read when the click happens, so after a rebind the
                        // callback receives the most recently bound data.
                        imageBubbleData?.let {
                            interaction?.imageBubbleStopUploadButtonClicked(it)
                        }
                    }
                    playButton?.visibility = View.GONE
                }
                DeliveryStatus.FAILED -> {
                    progressBar?.visibility = View.VISIBLE
                    progressBar?.setIcon(ImageBubbleProgressBar.Icon.UPLOAD_ICON)
                    progressBar?.setOnClickListener {
                        imageBubbleData?.let {
                            interaction?.imageBubbleUploadButtonClicked(it)
                        }
                    }
                    playButton?.visibility = View.GONE
                }
                else -> {
                    progressBar?.visibility = View.GONE
                    progressBar?.setOnClickListener(null)
                    playButton?.visibility = (if ((imageBubbleData?.localMediaType == LocalMediaType.VIDEO)) View.VISIBLE else View.GONE)
                }
            }
        }
    }
    /**
     * The parent handles the event first. Both the delivery-status and message-body events then
     * re-apply the same delivery logic to the stored data.
     */
    override fun processBaseBubbleEvent(event: BaseBubbleRebindEvent) {
        super.processBaseBubbleEvent(event)
        when(event) {
            BaseBubbleRebindEvent.UPDATE_DELIVERY_STATUS -> {
                changeImageStatusWithDelivery(imageBubbleData?.deliveryStatus)
            }
            BaseBubbleRebindEvent.UPDATE_MESSAGE_BODY -> {
                changeImageStatusWithDelivery(status = imageBubbleData?.deliveryStatus)
            }
            else -> {}
        }
    }
    /**
     * Setting shouldDownload lets bindImage's TO_BE_DOWNLOADED case pass its download gate, so the
     * rebind starts the actual load.
     */
    fun enableDownloadButton() {
        imageBubbleData?.let {
            it.shouldDownload = true
           bindImage(it)
        }
    }

    override fun setData(data: BaseBubbleData?) {
        super.setData(data)
        // Non-image data returns after the parent has bound it, so the previously stored
        // imageBubbleData and views are left as they were.
        val newData = data as? ImageBubbleDataInterface ?: return
        imageBubbleData = newData
        val imageWidth = newData.image.width
        val imageHeight = newData.image.height

        // The usable width is the bubble's maximum width, expanded when ChatUiKit asks for it,
        // minus the bubble's left and right padding.
        val maxWidth = findViewById<MaxWidthLinearLayout>(R.id.base_chat_snippet).getMaxBubbleWidth(ChatUiKit.chatUiInitInterface?.expandChatBubbleCompletely() == true) - getBubbleLeftPadding(data) - getBubbleRightPadding(data)

        // A missing or zero dimension is replaced by maxWidth. When both are missing, the ratio
        // used below is 1, i.e. a square.
        val actualImageWidth = if (imageWidth == null || imageWidth == 0) {
            maxWidth
        } else {
            imageWidth
        }
        val actualImageHeight = if (imageHeight == null || imageHeight == 0) {
            maxWidth
        } else {
            imageHeight
        }

        // With a header the width is always 60% of maxWidth. Otherwise, with maxWidth 500, an
        // image 200 wide gets 300, and one 400 wide gets the full 500.
        val imageWidthInPixels:Int = if (imageBubbleData?.shouldShowHeader == true) {
            (W2_TO_W1_RATIO * maxWidth).toInt()
        } else {
            if (actualImageWidth <= (W2_TO_W1_RATIO * maxWidth)) {
                (W2_TO_W1_RATIO * maxWidth).toInt()
            } else {
                maxWidth
            }
        }

        // Keep the image's aspect ratio, clamped between a minimum height and the maximum bubble width
        var imageHeightInPixels: Int = (actualImageHeight.toFloat() / actualImageWidth * imageWidthInPixels).toInt()
        // With maxWidth 500: a 400x800 image gets width 500 and height 1000, clamped to 500. A
        // 1000x200 image gets height 100, raised to max(300, 100) = 300.
        imageHeightInPixels = if (imageHeightInPixels > maxWidth) {
            maxWidth
        } else {
            val maxHeight = (H2_TO_H1_RATIO * maxWidth).toInt()
            max(maxHeight, imageHeightInPixels)
        }

        // Sizing is applied before bindImage so the placeholder and image already have their final
        // size when loading starts.
        setupViews(Pair(imageWidthInPixels, imageHeightInPixels))
        bindImage(imageBubbleData = newData)
        val imageUrl = newData.image.url
        // The URL doubles as the transition name and is passed to the click callback as such.
        chatImage?.let { ViewCompat.setTransitionName(it, imageUrl) }
        rootContainer?.setOnClickListener {
            // The click captures newData and imageUrl from this bind, not the field.
            interaction?.imageBubbleImageClicked(chatImage,newData,imageUrl)
        }
        // Only images awaiting upload refresh the delivery control here. For other states, the
        // control set by bindImage stands.
        if (newData.imageNetworkState == ImageNetworkState.TO_BE_UPLOADED) {
            changeImageStatusWithDelivery(status = newData.deliveryStatus)
        }
        if(newData.localMediaType == LocalMediaType.VIDEO){
            // Duration is passed as a Long, or as null when there is no metadata or duration.
            videoInfoView?.setVideoDuration(newData.imageBubbleMetaData?.duration?.toLong())
            videoInfoView?.visibility = View.VISIBLE
        }
        else videoInfoView?.visibility = View.GONE
    }

    /**
     * Container and image get the same width and height. The background colour shows behind the
     * placeholder until the image appears.
     */
    private fun setupViews(size: Pair<Int, Int>) {
        rootContainer?.setBackgroundColor(ContextCompat.getColor(context, R.color.placeholder_bg_color))
        rootContainer?.layoutParams?.width = size.first
        rootContainer?.layoutParams?.height = size.second
        placeholderImage?.setImageDrawable(ContextCompat.getDrawable(placeholderImage.context,
            R.drawable.default_placeholder_image))
        chatImage?.layoutParams?.width = size.first
        chatImage?.layoutParams?.height = size.second
        setRoundedCorners(radius = context.getDimensionPixelOffset(R.dimen.sushi_corner_radius).toFloat())
        setPlaceholderWidthInPixels(size.first)
        playButton?.setBackgroundWithStroke(
            ChatUiKit.getColor(context, R.color.color_black_alpha_sixty),0,0
        )
    }

    /**
     * Loading starts for LOCATION, for TO_BE_UPLOADED, and for TO_BE_DOWNLOADED when
     * shouldDownload is true. Every other case shows a manual download button instead.
     */
    fun bindImage(imageBubbleData: ImageBubbleDataInterface) {
        if (imageBubbleData.imageNetworkState == ImageNetworkState.LOCATION ||
            imageBubbleData.imageNetworkState == ImageNetworkState.TO_BE_UPLOADED ||
            (imageBubbleData.imageNetworkState == ImageNetworkState.TO_BE_DOWNLOADED &&
                    imageBubbleData.shouldDownload == true)
        ) {
            // The listener callbacks below use the imageBubbleData parameter captured here, while
            // the cache key further down is read from the field.
            ZImageLoader.displayImage(
                chatImage,
                null,
                imageBubbleData.image.url,
                5,
                object : ZImageLoader.ZImageLoadingListener {

                    override fun onLoadingStarted(imageView: View?) {
                        progressBar?.setIcon(ImageBubbleProgressBar.Icon.STOP_ICON)
                        progressBar?.setOnClickListener {
                            // The when has no else branch, so in other states a click on the stop
                            // control does nothing.
                            when (imageBubbleData.imageNetworkState) {
                                ImageNetworkState.LOCATION,ImageNetworkState.TO_BE_DOWNLOADED -> interaction?.imageBubbleStopDownloadButtonClicked(imageBubbleData)
                                ImageNetworkState.TO_BE_UPLOADED -> interaction?.imageBubbleStopUploadButtonClicked(imageBubbleData)
                            }
                        }
                        // While loading, the placeholder stays visible under a stop control, and
                        // the play button stays hidden.
                        chatImage?.visibility = View.GONE
                        placeholderImage?.visibility = View.VISIBLE
                        progressBar?.visibility = View.VISIBLE
                        playButton?.visibility = View.GONE
                    }

                    override fun onLoadingComplete(imageView: View?, successfulBitmap: Bitmap?) {
                        chatImage?.visibility = View.VISIBLE
                        placeholderImage?.visibility = View.GONE
                        progressBar?.visibility = View.GONE
                        playButton?.visibility =
                            if (imageBubbleData.localMediaType == LocalMediaType.VIDEO) View.VISIBLE
                            else View.GONE

                        // For uploads, the play button is hidden again and the delivery status
                        // decides the control. SENDING or FAILED can make the progress bar visible
                        // once more.
                        when (imageBubbleData.imageNetworkState) {
                            ImageNetworkState.TO_BE_UPLOADED -> {
                                playButton?.visibility = View.GONE
                                changeImageStatusWithDelivery(status = imageBubbleData.deliveryStatus)
                            }
                            ImageNetworkState.LOCATION,ImageNetworkState.TO_BE_DOWNLOADED -> progressBar?.visibility =
                                View.GONE
                        }

                    }


                    // On failure the placeholder returns, and the network state picks the control:
                    // an upload retry, nothing for LOCATION, or a download retry. The host is
                    // notified of the error for both download states.
                    override fun onLoadingFailed(imageView: View?, exc: Exception?, causes: List<Throwable>?) {
                        chatImage?.visibility = View.GONE
                        placeholderImage?.visibility = View.VISIBLE
                        playButton?.visibility = View.GONE
                        when (imageBubbleData.imageNetworkState) {
                            ImageNetworkState.TO_BE_UPLOADED -> {
                                progressBar?.visibility = View.VISIBLE
                                progressBar?.setIcon(ImageBubbleProgressBar.Icon.UPLOAD_ICON)
                                progressBar?.setOnClickListener {
                                    interaction?.imageBubbleUploadButtonClicked(imageBubbleData)
                                }
                            }
                            ImageNetworkState.LOCATION -> {
                                progressBar?.visibility = View.GONE
                                interaction?.onImageDownloadFailed(imageBubbleData,exc,causes)
                            }
                            ImageNetworkState.TO_BE_DOWNLOADED -> {
                                progressBar?.visibility = View.VISIBLE
                                interaction?.onImageDownloadFailed(imageBubbleData,exc,causes)
                                progressBar?.setIcon(ImageBubbleProgressBar.Icon.DOWNLOAD_ICON)
                                progressBar?.setOnClickListener {
                                    // enableDownloadButton rebinds the data currently stored in
                                    // the field, then the host is told a download was requested.
                                    enableDownloadButton()
                                    interaction?.imageBubbleDownloadButtonClicked(imageBubbleData)
                                }
                            }
                        }
                    }
                },
                this.imageBubbleData?.key,
                imageBubbleData.image.crossFadeConfig?.toImageLoaderCrossFadeConfig()
            )
        } else  {
            // Reached when no load should start, for example TO_BE_DOWNLOADED before the user has
            // asked for it.
            chatImage?.visibility = View.GONE
            placeholderImage?.visibility = View.VISIBLE
            progressBar?.visibility = View.VISIBLE
            progressBar?.setIcon(ImageBubbleProgressBar.Icon.DOWNLOAD_ICON)
            progressBar?.setOnClickListener {
                imageBubbleData.let {
                    // The field is set to shouldDownload and rebound first, then the host gets the
                    // captured data.
                    enableDownloadButton()
                    interaction?.imageBubbleDownloadButtonClicked(it)
                }
            }
            playButton?.visibility = View.GONE
        }
    }

    /**
     * Builds a new ImageData from just the new URL and the old width and height, marks the data
     * processed, and rebinds. The frame size is not recomputed, since setupViews is not called.
     */
    fun updateUrl(url: String) {
        imageBubbleData?.let {
            val width = it.image.width
            val height = it.image.height
            it.image = ImageData(
                url = url,
                width = width,
                height = height
            )
            it.processed = true
            bindImage(it)
        }
    }

    companion object {
        /**
         * Fractions of maxWidth. The first is the narrow or header width, the second is the
         * minimum image height.
         */
        const val W2_TO_W1_RATIO = 0.6f
        const val H2_TO_H1_RATIO = 0.6f
    }

    /**
     * Combines the text-bubble callbacks with the image callbacks that ImageBubble calls.
     */
    interface ImageBubbleInteraction: SimpleTextBubble.SimpleTextBubbleInteraction, ImageBubbleCommonInteraction

    /**
     * The image callbacks this bubble raises on image clicks, upload and download clicks, stop
     * clicks and load failures, each receiving the bound image data.
     */
    interface ImageBubbleCommonInteraction: BaseChatBubble.BaseChatBubbleInteraction {
        fun imageBubbleImageClicked(
            imageView: View?,
            imageBubbleData: ImageBubbleCommonDataInterface,
            transitionName:String)
        fun imageBubbleStopUploadButtonClicked(data: ImageBubbleCommonDataInterface)
        fun imageBubbleStopDownloadButtonClicked(data: ImageBubbleCommonDataInterface)
        fun imageBubbleDownloadButtonClicked(data: ImageBubbleCommonDataInterface)
        fun imageBubbleUploadButtonClicked(data: ImageBubbleCommonDataInterface)
        fun onImageDownloadFailed(data: ImageBubbleCommonDataInterface, e: Exception?, causes: List<Throwable>?)
    }
}
