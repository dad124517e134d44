/*
 * Shows an image or video thumbnail inside a chat bubble, sized from the image's reported
 * dimensions and loaded through ZImageLoader. setData stores the bubble data, sizes the container
 * and image to a clamped box, then calls loadImage. loadImage either starts the network load or
 * shows a placeholder with a download icon. The single ZImageLoadingListener created by
 * setListeners during init switches image, placeholder, progress bar and play button visibility as
 * a load starts, completes or fails, and wires the progress bar to stop or retry. Most click and
 * loader handlers read the stored bubbleData and do nothing until setData has set it.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.atoms.ImageBubbleProgressBar
import com.zomato.chatsdk.chatuikit.atoms.ImageBubbleProgressBar.Icon
import com.zomato.chatsdk.chatuikit.data.ImageNetworkState
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ZiaImageChatBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaImageChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.VideoInfoView
import com.zomato.ui.atomiclib.atom.ZCircleIconView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.clipView
import com.zomato.ui.atomiclib.utils.getDimensionPixelOffset
import com.zomato.zimageloader.ZImageLoader
import com.zomato.zimageloader.ZImageLoader.ZImageLoadingListener
import kotlin.math.max

class ZiaImageChatBubble @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: ZiaImageChatBubbleInteraction? = null
) : ZiaBaseChatBubble(ctx, attrs, defStyleAttr, defStyleRes, interaction) {

    private val chatImage: ZRoundedImageView
    private val progressBar: ImageBubbleProgressBar
    private val placeholderImage: ZRoundedImageView
    private val playButton: ZCircleIconView
    private val rootContainer: FrameLayout
    private val videoInfo: VideoInfoView
    /**
     * Narrows the base class's interaction to the image-specific interface, so image click,
     * download, stop and failure callbacks can be reached.
     */
    override val interaction: ZiaImageChatBubbleInteraction? = interaction

    /**
     * Joins the base bubble callbacks with the image callbacks from
     * ImageBubble.ImageBubbleCommonInteraction.
     */
    interface ZiaImageChatBubbleInteraction :
        ZiaBaseChatBubble.ZiaBaseChatBubbleInteraction,
        ImageBubble.ImageBubbleCommonInteraction

    /**
     * Set by setData and replaced in place by updateUrl; while it is null, the loader listener's
     * data-dependent steps and the click handlers skip their work.
     */
    private var bubbleData: ZiaImageChatBubbleData? = null

    /**
     * Created in setListeners, which init calls, so it is in place before any outside call to
     * loadImage passes it to ZImageLoader.
     */
    private var listener: ZImageLoadingListener? = null

    init {
        val view = inflate(ctx, R.layout.chat_zia_image_bubble, null)

        // Looked up on the bubble itself, not on the freshly inflated view, so this container
        // comes from the hierarchy already built for this bubble.
        val placeHolderView = findViewById<LinearLayout>(R.id.layout_placeholder)
        chatImage = view.findViewById(R.id.chat_image)
        progressBar = view.findViewById(R.id.image_bubble_progress_bar)
        placeholderImage = view.findViewById(R.id.placeholder_image)
        playButton = view.findViewById(R.id.play_button)
        rootContainer = view.findViewById(R.id.root_container)
        videoInfo = view.findViewById(R.id.video_info)

        // Inserted at index 0, so the image comes before any other children of the placeholder,
        // with a micro bottom margin below it.
        placeHolderView.addView(
            view, 0, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    0, 0, 0,
                    AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_micro)
                )
            }
        )

        setListeners()
    }

    /**
     * Passes chatImage as the clicked view, together with the stored data and its messageId.
     * setData also uses that messageId as chatImage's transition name.
     */
    private fun onImageClicked(bubble: ZiaImageChatBubble, view: View?) {
        bubble.bubbleData?.let { data ->
            bubble.interaction?.imageBubbleImageClicked(
                bubble.chatImage,
                data,
                data.messageId
            )
        }
    }

    /**
     * The reload is requested through enableDownloadButton before the interaction hears of the
     * click.
     */
    private fun onDownloadClicked(
        bubble: ZiaImageChatBubble,
        data: ZiaImageChatBubbleDataInterface,
        view: View?
    ) {
        bubble.enableDownloadButton()
        bubble.interaction?.imageBubbleDownloadButtonClicked(data)
    }

    fun setListeners() {
        rootContainer.setOnClickListener {
            onImageClicked(this, it)
        }
        listener = object : ZImageLoadingListener {
            override fun onLoadingStarted(view: View?) {
                // While loading, the progress bar shows a stop icon, and a tap on it goes to
                // onStopDownloadClicked. The real image stays hidden and the placeholder is shown.
                progressBar.setIcon(Icon.STOP_ICON)

                progressBar.setOnClickListener { view ->
                    onStopDownloadClicked(this@ZiaImageChatBubble, view)
                }
                chatImage.visibility = View.GONE
                placeholderImage.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                playButton.visibility = View.GONE
            }

            override fun onLoadingComplete(view: View?, bitmap: Bitmap?) {
                chatImage.visibility = View.VISIBLE
                placeholderImage.visibility = View.GONE
                progressBar.visibility = View.GONE
                // The play button appears only for video media; with no stored data it keeps its
                // previous visibility.
                bubbleData?.let { data ->
                    playButton.visibility =
                        if (data.localMediaType == LocalMediaType.VIDEO) View.VISIBLE else View.GONE
                    when (data.imageNetworkState) {
                        ImageNetworkState.TO_BE_DOWNLOADED -> {
                            progressBar.visibility = View.GONE
                        }
                        else -> {}
                    }
                }
            }
            override fun onLoadingFailed(view: View?, e: Exception?, causes: List<Throwable>?) {
                chatImage.visibility = View.GONE
                placeholderImage.visibility = View.VISIBLE
                playButton.visibility = View.GONE
                // Only a TO_BE_DOWNLOADED item reports the failure and offers a retry through the
                // download icon. In other states the placeholder shows and the progress bar keeps
                // its prior visibility.
                when (bubbleData?.imageNetworkState) {
                    ImageNetworkState.TO_BE_DOWNLOADED -> {
                        progressBar.visibility = View.VISIBLE
                        bubbleData?.let { data ->
                            interaction?.onImageDownloadFailed(data, e, causes)
                        }
                        progressBar.setIcon(Icon.DOWNLOAD_ICON)
                        progressBar.setOnClickListener { view ->
                            onRetryDownloadClicked(this@ZiaImageChatBubble, view)
                        }
                    }
                    else -> {}
                }
            }

            // Retry repeats the download path: enableDownloadButton sets shouldDownload and
            // reloads, then the interaction is told.
            private fun onRetryDownloadClicked(bubble: ZiaImageChatBubble, view: View?) {
                bubble.enableDownloadButton()
                bubble.bubbleData?.let { data ->
                    bubble.interaction?.imageBubbleDownloadButtonClicked(data)
                }
            }

            private fun onStopDownloadClicked(bubble: ZiaImageChatBubble, view: View?) {
                // The stop callback reaches the interaction only in the LOCATION and
                // TO_BE_DOWNLOADED states; a tap in any other state does nothing.
                when (bubble.bubbleData?.imageNetworkState) {
                    ImageNetworkState.LOCATION,
                    ImageNetworkState.TO_BE_DOWNLOADED -> {
                        bubble.bubbleData?.let { data ->
                            bubble.interaction?.imageBubbleStopDownloadButtonClicked(data)
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Sets shouldDownload on the stored data object and passes it to loadImage. The network load
     * starts only if the state is also TO_BE_DOWNLOADED; otherwise the download placeholder is
     * redrawn.
     */
    fun enableDownloadButton() {
        bubbleData?.apply {
            shouldDownload = true
            loadImage(this)
        }
    }

    override fun setData(t: ZiaBaseChatBubbleDataInterface?) {
        super.setData(t)
        val data = t as? ZiaImageChatBubbleData
        data?.let {
            bubbleData = data
            val responseWidth = data.image.width
            val responseHeight = data.image.height

            val bubbleMaxWidth = getMaxPlaceholderWidthInPixels()

            // A missing or zero dimension falls back to the max width. An image with neither
            // dimension therefore shows as a square with sides equal to the max width.
            val imageWidth = if (responseWidth == null || responseWidth == 0) {
                bubbleMaxWidth
            } else {
                responseWidth
            }
            val imageHeight = if (responseHeight == null || responseHeight == 0) {
                bubbleMaxWidth
            } else {
                responseHeight
            }

            // Width takes one of two values: 60% of the max when the image is that narrow or
            // narrower, else the full max. Example with max 500, so minWidth is 300: a 200x400
            // image shows 300 wide and 400/200*300 = 600 high, clamped to 500. A 1000x500 image
            // shows 500 wide and 250 high, raised to 300.
            val minWidth = bubbleMaxWidth * 0.6f

            val imageWidthToShow = if (imageWidth <= minWidth) {
                minWidth.toInt()
            } else {
                bubbleMaxWidth
            }
            // Scale the height by the image's aspect ratio
            val imageHeightAccToScreen = (imageHeight.toFloat() / imageWidth * imageWidthToShow).toInt()

            // Height stays between minWidth and the max width, so the box never exceeds a square
            // of the max width.
            val imageHeightToShow = if (imageHeightAccToScreen <= bubbleMaxWidth) {
                max(minWidth.toInt(), imageHeightAccToScreen)
            } else {
                bubbleMaxWidth
            }

            setupViews(Pair(imageWidthToShow, imageHeightToShow))

            // setupViews runs first, so the load targets a view already set to the computed size.
            loadImage(data)
            ViewCompat.setTransitionName(chatImage, data.messageId)
            if (data.localMediaType == LocalMediaType.VIDEO) {
                // The duration is passed as a nullable Long, so missing metadata reaches
                // setVideoDuration as null.
                videoInfo.setVideoDuration(data.imageBubbleMetaData?.duration?.toLong())
                videoInfo.visibility = View.VISIBLE
            } else {
                videoInfo.visibility = View.GONE
            }
        }
    }

    /**
     * Applies the computed size to both the container and chatImage. It also resets the
     * placeholder drawable, rounds both views with the sushi corner radius and gives the play
     * button a translucent black background.
     */
    private fun setupViews(size: Pair<Int, Int>) {
        rootContainer.setBackgroundColor(
            ContextCompat.getColor(context, R.color.placeholder_bg_color)
        )
        rootContainer.layoutParams?.width = size.first
        rootContainer.layoutParams?.height = size.second
        placeholderImage.setImageDrawable(
            ContextCompat.getDrawable(placeholderImage.context, R.drawable.default_placeholder_image)
        )
        if (chatImage.layoutParams?.width != size.first) chatImage.layoutParams?.width = size.first
        if (chatImage.layoutParams?.height != size.second) chatImage.layoutParams?.height = size.second
        setRoundedCorners(context.getDimensionPixelOffset(R.dimen.sushi_corner_radius).toFloat())
        playButton.setBackgroundWithStroke(ChatUiKit.getColor(context, R.color.color_black_alpha_sixty), 0, 0)
    }

    private fun setRoundedCorners(radius: Float) {
        rootContainer.clipView(radius, 0)
        chatImage.clipView(radius, 0)
    }

    /**
     * Swaps in a new ImageData built from only the new url and the old width and height, then
     * reloads. The bubble size is not recomputed, because setupViews is not called.
     */
    fun updateUrl(url: String) {
        bubbleData?.let { data ->
            val width = data.image.width
            val height = data.image.height
            data.image = ImageData(
                url = url,
                height = height,
                width = width
            )
            loadImage(data)
        }
    }

    /**
     * Only TO_BE_DOWNLOADED data with shouldDownload true goes to ZImageLoader. Every other
     * combination shows the placeholder with a download icon whose tap marks the data for
     * download.
     */
    fun loadImage(data: ZiaImageChatBubbleData) {
        if (data.imageNetworkState == ImageNetworkState.TO_BE_DOWNLOADED &&
            data.shouldDownload == true) {
            // The cache key is read from the stored bubbleData rather than the data argument. Load
            // results reach the listener created in setListeners.
            ZImageLoader.displayImage(
                /* imageView = */ chatImage,
                /* placeholderUrl */ null,
                /* url = */ data.image.url,
                /* loadOptions = */ 5,
                /* imageLoadingListener = */ listener,
                /* cacheKey = */ bubbleData?.key,
                /* crossFadeConfig = */ data.image.crossFadeConfig?.toImageLoaderCrossFadeConfig()
            )
        } else {
            chatImage.visibility = View.GONE
            placeholderImage.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            progressBar.setIcon(Icon.DOWNLOAD_ICON)
            progressBar.setOnClickListener { view ->
                onDownloadClicked(this, data, view)
            }
            playButton.visibility = View.GONE
        }
    }

}
