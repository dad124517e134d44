/*
 * Shows a document attachment (file name, size and icon) as a panel inside the placeholder of the
 * SimpleTextBubble parent, and turns taps on it into opening, downloading or handing off the file.
 * The init block sizes and inflates the panel, and inserts it into the placeholder. setData stores
 * the DocBubbleData and picks which of the progress bar, stop button and download button are
 * visible. onBubbleClick reads that stored data to choose an action. The isDownloading flag on the
 * stored data is shared by both paths and blocks repeat taps while a download runs.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.helpers.MaxWidthLinearLayout
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.DocBubbleData
import com.zomato.chatsdk.chatuikit.helpers.bytesToHumanReadableSize
import com.zomato.chatsdk.chatuikit.helpers.getAtopColorFilter
import com.zomato.chatsdk.chatuikit.helpers.getBubbleLeftPadding
import com.zomato.chatsdk.chatuikit.helpers.getBubbleRightPadding
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.GenericAttachmentView
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import com.zomato.ui.atomiclib.utils.setRoundedRectangleBackgroundDrawable
import com.zomato.ui.atomiclib.utils.setTextData

class DocBubble @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    interaction: DocBubbleInteraction? = null,
) : SimpleTextBubble(ctx, attrs, defStyleAttr, defStyleRes, interaction) {
    /**
     * Stays null until setData receives a DocBubbleData; onBubbleClick does nothing while it is
     * null.
     */
    private var docBubbleData: DocBubbleData? = null
    private val pdfName: ZTextView?
    private val pdfDetails: ZTextView?
    private val iconView: ZRoundedImageView?
    private val downloadButton: ZIconFontTextView?
    private val progressBar: ProgressBar?
    private val stopButton: ZIconFontTextView?
    override val interaction: DocBubbleInteraction? = interaction

    init {
        var docBubbleWidth: Int

        val isCompleteWidth = ChatUiKit.chatUiInitInterface?.expandChatBubbleCompletely() ?: false
        // Panel width is the maximum bubble width minus the left and right bubble padding, minus a
        // fixed inset that is larger (size_74 rather than size_64) when bubbles expand completely.
        docBubbleWidth = findViewById<MaxWidthLinearLayout>(R.id.base_chat_snippet).getMaxBubbleWidth(isCompleteWidth) -
            getBubbleLeftPadding(bubbleData) -
            getBubbleRightPadding(bubbleData) -
            AtomicUiKit.getDimensionPixelOffset(
                if (isCompleteWidth) R.dimen.size_74 else R.dimen.size_64,
            )

        // The same width is given to the placeholder and to the panel's layout params below, so
        // the two stay equal.
        setPlaceholderWidthInPixels(docBubbleWidth)

        // Inflated without a parent, so its layout params come only from box when it is added.
        val bubbleView = View.inflate(ctx, R.layout.chat_doc_bubble, null)

        val layout_placeholder: LinearLayout? = findViewById(R.id.layout_placeholder)
        val chat_doc_bubble: ConstraintLayout? = bubbleView.findViewById(R.id.doc_bubble)
        downloadButton = bubbleView.findViewById(R.id.download_button)
        iconView = bubbleView.findViewById(R.id.icon_view)
        pdfDetails = bubbleView.findViewById(R.id.pdf_details)
        pdfName = bubbleView.findViewById(R.id.pdf_name)
        progressBar = bubbleView.findViewById(R.id.play_progress_bar)
        stopButton = bubbleView.findViewById(R.id.stop)

        bubbleView.setRoundedRectangleBackgroundDrawable(
            ResourceThemeResolver.getColor(context, R.color.sushi_white),
            AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_corner_radius_large),
        )

        val box = ConstraintLayout.LayoutParams(docBubbleWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(0, 0, 0, AtomicUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_micro))
        }

        // Index 0 places the document panel ahead of any child the placeholder already holds.
        layout_placeholder?.addView(bubbleView, 0, box)

        // Only the inflated doc_bubble root reacts to taps, not the whole chat bubble.
        chat_doc_bubble?.setOnClickListener {
            onBubbleClick(it)
        }

        // Tints the spinner with the chat accent colour.
        progressBar?.indeterminateDrawable?.colorFilter = getAtopColorFilter(ChatUiKit.getAccentColor(context))
    }

    /**
     * Checks run in order: in-progress download, missing key, missing interaction; any of them
     * ends the tap silently.
     */
    private fun onBubbleClick(it: View) {
        if (docBubbleData?.isDownloading == true) return
        val cacheId = docBubbleData?.key ?: return
        val interaction = interaction ?: return

        val data = interaction.checkMediaInCache(
            key = cacheId,
        )

        // A null cache lookup means no local copy: network paths start a download, and any other
        // path goes to onDocTypeItemClicked, which is skipped when there is no display name.
        if (data == null) {
            val path = docBubbleData?.path
            if (URLUtil.isNetworkUrl(path)) {
                // The flag is set before the download call so that a rebind through setData keeps
                // showing the downloading controls, and further taps return early.
                docBubbleData?.isDownloading = true
                setDownloading(true)
                docBubbleData?.let {
                    interaction.downloadMediaAndCache(
                        it.internalMessageId,
                        it.path,
                        it.key,
                    )
                }
            } else {
                val name = docBubbleData?.displayFileName?.text
                name?.let { interaction.onDocTypeItemClicked(cacheId, it) }
            }
        } else {
            // A cached copy is opened by its key and is never downloaded again.
            interaction.openDocument(cacheId)
        }
    }

    /**
     * The spinner and stop button always share one state, and the download button always shows the
     * opposite state.
     */
    fun setDownloading(isEnabled: Boolean) {
        progressBar?.isVisible = isEnabled
        stopButton?.isVisible = isEnabled
        downloadButton?.isVisible = !isEnabled
    }

    override fun setData(t: BaseBubbleData?) {
        super.setData(t)
        // super.setData runs for any data; for other types the doc views and docBubbleData stay as
        // they were.
        val data = t as? DocBubbleData ?: return
        docBubbleData = data
        when {
            // isDownloading is checked first, so a bubble that is already downloading never asks
            // for a new download on rebind.
            data.isDownloading -> {
                setDownloading(true)
            }

            URLUtil.isNetworkUrl(data.path) -> {
                // If the returned pair's first value is non-null, the file is cached. Otherwise
                // the second value tells whether a download is now running. A null interaction or
                // result leaves the controls as the previous binding set them.
                val request = interaction?.checkMediaInCacheAndRequestDownload(
                    data,
                    data.internalMessageId,
                )

                request?.let {
                    if (it.first != null) {
                        // Media is already cached, so no download controls are shown
                        progressBar?.isVisible = false
                        stopButton?.isVisible = false
                        downloadButton?.isVisible = false
                    } else {
                        // Keeps the stored flag in line with the visible controls, so the guard in
                        // onBubbleClick matches what the user sees.
                        docBubbleData?.isDownloading = it.second
                        setDownloading(it.second)
                    }
                }
            }

            else -> {
                // Paths that are not network URLs show only the download button.
                setDownloading(false)
            }
        }

        // A non-empty remote icon URL is loaded; otherwise the bundled PDF drawable is shown.
        if (!data.icon?.url.isNullOrEmpty()) {
            iconView?.setImageDataWithVisibility(imageData = data.icon)
        } else iconView?.setImageResource(R.drawable.pdf_icon)
        pdfName?.setTextData(
            ZTextData.create(
                textSize = 14,
                textData = data.displayFileName,
                colorRes = R.color.sushi_black,
            ),
        )
        // When the document has no size, null text data is passed, so no size line is formatted.
        pdfDetails?.setTextData(
            data.docMediaData?.size?.let {
                ZTextData.create(
                    textSize = 21,
                    text = bytesToHumanReadableSize(it.toDouble()),
                    colorRes = R.color.sushi_black,
                textData = null,
                )
            },
        )
    }

    /**
     * Joins the parent bubble's callbacks, cache lookups and attachment handling with a
     * document-open callback. This gives one interface for every call made from this bubble.
     */
    interface DocBubbleInteraction :
        SimpleTextBubble.SimpleTextBubbleInteraction,
        BaseChatBubble.CacheInteractionProvider,
        GenericAttachmentView.GenericAttachmentViewInteraction {
        override fun onDocTypeItemClicked(cachedKey: String?, fileName: String?)

        fun openDocument(key: String?)
    }
}
