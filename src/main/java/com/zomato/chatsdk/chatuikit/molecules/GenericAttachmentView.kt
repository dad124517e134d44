/*
 * Renders one chat attachment inside a rounded, clipped card, either as an image or video
 * thumbnail or as a document row with a download control. setData stores the data and styles the
 * card. It then hides every descendant and routes by media type to bindMedia or setupDocView, each
 * of which reveals only the views that type needs. Taps on the card, title and download views go
 * to handleAttachmentClick. It asks the interaction's cache to open a cached file, start a
 * download for a network path, or open a local one. The isDownloading flag on data is shared by
 * binding and clicks, so a download in progress is not requested twice.
 */
package com.zomato.chatsdk.chatuikit.molecules

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.chatsdk.chatuikit.snippets.BaseChatBubble
import com.zomato.ui.atomiclib.atom.ZCircleIconView
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.ZTruncatedTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.dpToPX
import com.zomato.ui.atomiclib.utils.rv.helper.DataBindable
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawableWithStroke
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.zimageloader.ZImageLoader

/**
 * The interaction can only be supplied through this constructor. Views inflated from XML get null,
 * so their taps do nothing.
 */
class GenericAttachmentView @JvmOverloads constructor(
    ctx: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: GenericAttachmentViewInteraction? = null
) : FrameLayout(
    ctx,
    set,
    defStyleAttr,
    defStyleRes
),
    DataBindable<ChatGenericMediaData> {

    /**
     * This is the last value given to setData, and it stays null until the first bind. The click
     * handlers read it, and isDownloading on it is written here as well as by the caller.
     */
    @JvmField
    var data: ChatGenericMediaData? = null

    private val imageView: ZRoundedImageView?
    private val playButton: ZCircleIconView?
    private val docTitle: ZTruncatedTextView?
    private val downloadButton: ZIconFontTextView?
    private val progressBar: ProgressBar?
    private val downloadOverlay: View?
    private val downloadText: ZTextView?
    private val docImage: ZRoundedImageView?

    val interaction: GenericAttachmentViewInteraction? = interaction

    init {
        // Inflation must run before the lookups below. Every reference is nullable, so a missing
        // id just makes the later calls on that view no-ops.
        inflate(ctx, R.layout.chat_generic_attachment_view_layout, this)

        imageView = findViewById(R.id.image_view)
        playButton = findViewById(R.id.play_button)
        docTitle = findViewById(R.id.doc_title)
        downloadButton = findViewById(R.id.download_button)
        progressBar = findViewById(R.id.progress_bar)
        downloadOverlay = findViewById(R.id.download_overlay)
        downloadText = findViewById(R.id.download_text)
        docImage = findViewById(R.id.doc_image)


        // The card height is fixed at DEFAULT_HEIGHT dp converted to pixels, whatever the media.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DEFAULT_HEIGHT.dpToPX()
        )

        // The download label is set only once here. Later binds only toggle its visibility.
        downloadText?.setTextDataWithMarkdown(
            ZTextData.create(
                type = 13,
                text = ChatUiKit.getString(R.string.chat_download),
                colorRes = R.color.sushi_white, // White text as per design
            textData = null
            )
        )

        setupClickListeners()
        // The spinner is tinted white to match the label drawn over the download overlay.
        progressBar?.indeterminateTintList =
            ColorStateList.valueOf(ChatUiKit.getColor(context, R.color.sushi_white))
    }

    private fun setupClickListeners() {
        downloadButton?.setOnClickListener {
            handleAttachmentClick()
        }
        downloadText?.setOnClickListener {
            handleAttachmentClick()
        }
        docTitle?.setOnClickListener {
            handleAttachmentClick()
        }
        this.setOnClickListener {
            handleAttachmentClick()
        }
        // Thumbnail taps bypass handleAttachmentClick and go to the media viewer instead of the
        // download flow.
        imageView?.setOnClickListener {
            data?.let {
                if(interaction != null){
                    // The path is passed both as the URL and as the transition name, matching the
                    // name bindMedia sets, so a shared-element transition can find this view.
                    interaction.onMediaBubbleImageClicked(it.path,imageView,it.path,it.mediaType,it.key)
                }
            }
        }
    }

    override fun setData(data: ChatGenericMediaData?) {
        this.data = data

        // Null data is stored, but the views keep whatever the previous bind showed.
        if (data == null)
            return

        // When defaultState is true, the card gets a grey_200 fill with a grey_300 stroke.
        // Otherwise it gets a white fill with a grey_200 stroke.
        val backgroundColor = if (data.defaultState) {
            R.color.sushi_grey_200
        } else {
            R.color.sushi_white
        }

        setRoundedRectangleBackgroundDrawableWithStroke(
            view = this,
            backgroundColor = ChatUiKit.getColor(context, backgroundColor),
            cornerRadius = ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_base).toFloat(),
            strokeColor = if(this.data?.defaultState == true) {
                ChatUiKit.getColor(context, R.color.sushi_grey_300)
            }else{
                ChatUiKit.getColor(context, R.color.sushi_grey_200)
            },
            strokeWidth = 2,
        )
        // Clipping to the outline keeps the thumbnail's corners inside the rounded background.
        this.clipChildren = true
        this.clipToOutline = true
        // Every descendant is hidden first so a reused view keeps nothing from an earlier media
        // type. Each bind path then shows only the views it needs; the root itself is shown
        // again.
        hideChildrenRecursively(this)
        visibility = View.VISIBLE

        // Any other media type leaves every child hidden, and only the empty card is shown.
        when (data.mediaType) {
            com.zomato.chatsdk.chatuikit.helpers.MediaType.IMAGE -> bindMedia(data, com.zomato.chatsdk.chatuikit.helpers.MediaType.IMAGE)
            com.zomato.chatsdk.chatuikit.helpers.MediaType.VIDEO -> bindMedia(data, com.zomato.chatsdk.chatuikit.helpers.MediaType.VIDEO)
            com.zomato.chatsdk.chatuikit.helpers.MediaType.DOCUMENT, com.zomato.chatsdk.chatuikit.helpers.MediaType.PDF -> setupDocView(data)
            else -> {}
        }
    }

    private fun bindMedia(
        data: ChatGenericMediaData,
        mType: com.zomato.chatsdk.chatuikit.helpers.MediaType
    ) {
        // An empty path hides the whole card, not just the image.
        if(data.path.isEmpty()){
            visibility = View.GONE
            return
        }
        imageView?.let {
            ViewCompat.setTransitionName(it, data.path)
        }

        // --- Image Loading ---
        if (data.path.isNotEmpty()) {
            imageView?.isVisible = true
            // The thumbnail is loaded from data.path, which is a network or local path.
            ZImageLoader.displayImage(imageView, data.path, null, false);
        } else {
            // If the URL string from data is empty, hide the image view.
            imageView?.isVisible = false
        }

        // --- Play Button Visibility ---
        // Shows the play button only for video media types.
        if(mType == com.zomato.chatsdk.chatuikit.helpers.MediaType.VIDEO){
            playButton?.isVisible = true
        }else{
            playButton?.isVisible = false
        }
    }

    /**
     * The spinner and the download controls are mutually exclusive. The overlay is left as it is.
     */
    private fun setDownloading(downloading: Boolean){
        progressBar?.isVisible = downloading
        downloadButton?.isVisible = !downloading
        downloadText?.isVisible = !downloading
    }

    private fun setupDocView(data: ChatGenericMediaData) {

        if(data.path.isEmpty()){
            visibility = View.GONE
            return
        }
        downloadOverlay?.isVisible = true
        // File extension shown after the truncated file name
        val extensionText = data.fileName?.split(".")?.lastOrNull() ?: ""
        // Show the container that holds all doc-related views
        findViewById<LinearLayout>(R.id.doc_details_container)?.isVisible = true

        docTitle?.setTruncatedText(
            ZTextData.create(
                type = 13,
                text = data.fileName,
                colorRes = R.color.sushi_grey_700,
                maxLines = 2,
            textData = null
            ),
            2,
            "...",
            extensionText,
            10,
            expandable = false,
            textColor = R.color.sushi_grey_700
        )

        // With no icon URL, the bundled PDF drawable is used. hidePdfIcon below overrides both
        // branches.
        if(data.icon?.url.isNullOrEmpty()){
            docImage?.setImageResource(R.drawable.pdf_icon)
            docImage?.isVisible = true
        }else{
            docImage?.setImageDataWithVisibility(data.icon)
        }
        if (data.hidePdfIcon) docImage?.visibility = View.GONE

        // Handle loading states for the download button/progress bar
        if (data.isDownloading) {
            // A download already in progress shows the spinner without asking the cache again.
            setDownloading(true)
        } else {
            // For a network path, the cache is checked, and the check may request a download. A
            // non-null URI means the file is already cached, so the download controls are hidden.
            // Otherwise the returned flag is written back so handleAttachmentClick can honour it.
            // With no interaction, nothing further changes.
            if(URLUtil.isNetworkUrl(this.data?.path)){
                val index = this.data?.index
                val path = this.data?.path

                if(index!=null && path!=null){
                    val response = interaction?.checkMediaInCacheAndRequestDownload(data,index)
                    response?.let {(uri,isDownloading)->
                        if(uri!=null){
                            hideDownloadUi()
                        }else{
                            this.data?.isDownloading = isDownloading
                            setDownloading(isDownloading)
                        }
                    }
                }

            }else{
                // A local path needs no download, so the download controls stay hidden.
                hideDownloadUi()
            }
        }
    }

    /**
     * Unlike setDownloading, this also hides the overlay, which uncovers the document row.
     */
    private fun hideDownloadUi() {
        downloadButton?.isVisible = false
        progressBar?.isVisible = false
        downloadOverlay?.isVisible = false
        downloadText?.isVisible = false
    }

    private fun handleAttachmentClick() {
        // Taps are ignored while a download is in progress.
        if(this.data?.isDownloading == true){
            return
        }
        val index = this.data?.index
        val path = this.data?.path
        val key = this.data?.key
        // The tap is dropped unless index, path, key and interaction are all present.
        if (index != null && path != null && key!=null && interaction != null) {
            val cachedUri = interaction.checkMediaInCache(key)
            if (cachedUri != null) {
                hideDownloadUi()
                // A cached file opens at once, and the download controls are removed.
                interaction.onDocTypeItemClicked(key)
            } else {
                if(URLUtil.isNetworkUrl(path)){
                    // The flag is set before the request, so repeated taps return early above. It
                    // stays true until the data is rebound or updated.
                    data?.isDownloading = true
                    setDownloading(true)
                    interaction.downloadMediaAndCache(index, path, key)
                }else{
                    // A local file is opened directly, together with its file name.
                    interaction.onDocTypeItemClicked(key, this.data?.fileName)
                }
            }
        }
    }

    /**
     * Extends the cache provider that supplies checkMediaInCache,
     * checkMediaInCacheAndRequestDownload and downloadMediaAndCache.
     */
    interface GenericAttachmentViewInteraction : BaseChatBubble.CacheInteractionProvider {
        fun onMediaBubbleImageClicked(url: String?, view: View?, transitionName: String?, mediaType: com.zomato.chatsdk.chatuikit.helpers.MediaType, cacheKey: String? = null)
        fun onDocTypeItemClicked(cachedKey: String?, fileName: String? = null)
    }

    companion object {
        // Constant for default height
        const val DEFAULT_HEIGHT = 200

        /**
         * Hides every descendant depth-first, but not the group passed in. Views that are not
         * groups end the recursion.
         */
        private fun hideChildrenRecursively(viewGroup: ViewGroup?) {
            viewGroup?.children?.forEach {
                it.isVisible = false
                hideChildrenRecursively(it as? ViewGroup)
            }
        }
    }
}
