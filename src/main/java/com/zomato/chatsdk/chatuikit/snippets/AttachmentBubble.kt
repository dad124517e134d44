/*
 * Shows a chat text bubble with up to three square media tiles in a row under a dashed separator,
 * both placed inside the parent bubble's placeholder layout. setData first lets the text bubble
 * bind. It then drops media without a path, decides whether the row and separator are visible,
 * computes a tile size from the bubble's maximum width, and builds one GenericAttachmentView per
 * shown item. A fourth or later item turns the third tile into a tappable "+N" overlay that passes
 * the full list to onViewMoreClicked. updateMediaView later rebinds a tile by key, relying on the
 * tiles and mediaList from the last setData.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.GenericAttachmentView
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.ui.atomiclib.atom.ZSeparator
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setLayoutGravity
import com.zomato.ui.atomiclib.utils.setMargin
import com.zomato.ui.atomiclib.utils.setPaddingDimens
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown

open class AttachmentBubble @JvmOverloads constructor(
    ctx: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    override val interaction: AttachmentBubbleInteraction? = null
) : SimpleTextBubble(ctx, attributeSet, defStyleAttr, defStyleRes, interaction) {

    /**
     * Combines text-bubble and attachment-tile callbacks; the same object is handed to every tile,
     * so tile events reach it directly.
     */
    interface AttachmentBubbleInteraction : SimpleTextBubble.SimpleTextBubbleInteraction, GenericAttachmentView.GenericAttachmentViewInteraction {
        /**
         * Receives the whole filtered media list, not only the hidden items, when the overflow
         * overlay is tapped.
         */
        fun onViewMoreClicked(items: List<ChatGenericMediaData>?)
    }

    private val mediaRow: LinearLayout
    /**
     * Holds the last bound data; setData replaces its mediaList with the path-filtered copy, so
     * index lookups here match the tile order in mediaRow.
     */
    private var attachmentBubbleData: AttachmentBubbleDataInterface? = null
    private val separator: ZSeparator
    /**
     * Side of each square tile in pixels, computed in setData and reused by the overflow overlay
     * so it exactly covers the tile beneath it.
     */
    private var mediaSize: Int = 0
    /**
     * Two gaps, matching the end margins on the first two tiles; e.g. a macro spacing of 8 px
     * gives 16.
     */
    private val horizontalSpacing =
        (ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_macro) * 2)

    init {
        // The placeholder comes from the parent bubble's layout; inserting at index 1 needs it to
        // already hold at least one child, so the separator and row follow that first child.
        val placeholder = findViewById<LinearLayout>(R.id.layout_placeholder)
        mediaRow =
            LinearLayout(ctx).apply {
                layoutParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                orientation = LinearLayout.HORIZONTAL
                setPaddingDimens(
                    top = R.dimen.sushi_spacing_macro,
                    bottom = R.dimen.sushi_spacing_micro
                )
            }

        separator =
            ZSeparator(ctx).apply {
                layoutParams =
                    ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ChatUiKit.getDimensionPixelOffset(R.dimen.border_stroke_width)
                    )
                setSeparatorColor(ChatUiKit.getColor(context, R.color.sushi_grey_300))
                separatorType = ZSeparator.ZSeparatorTypes.DASHED
                setMargin(
                    top = R.dimen.sushi_spacing_macro,
                    bottom = R.dimen.sushi_spacing_micro
                )
            }
        placeholder.addView(separator, 1)
        placeholder.addView(mediaRow, 2)
    }

    companion object {
        const val MAX_MEDIA_IN_ROW = 3
    }

    private fun getMediaOverflowOverlayView() {
        // Only the third tile gets the overlay; if that child is missing or is not a FrameLayout,
        // nothing is added.
        val view = mediaRow.getChildAt(MAX_MEDIA_IN_ROW - 1) as? FrameLayout
        view ?: return
        val overflowOverlay =
            FrameLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(mediaSize, mediaSize)
                setBackgroundColor(ChatUiKit.getColor(context, R.color.color_black))
                alpha = 0.7f
                setOnClickListener {
                    interaction?.onViewMoreClicked(attachmentBubbleData?.mediaList)
                }
            }

        val textOverflow =
            ZTextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(mediaSize, mediaSize)
                gravity = Gravity.CENTER
                view.setLayoutGravity(Gravity.CENTER)

                // The label counts items beyond the three slots; e.g. five media give "+2".
                setTextDataWithMarkdown(
                    ZTextData.create(
                        type = 37,
                        textData = null,
                        text = "+${attachmentBubbleData?.mediaList?.size?.minus(MAX_MEDIA_IN_ROW)}",
                        colorRes = R.color.sushi_white
                    )
                )
            }
        // The overlay is added before the text so the label draws on top of the dimmed tile.
        view.addView(overflowOverlay)
        view.addView(textOverflow)
    }

    /**
     * Matches items by key but only rebinds tiles at index 0 or 1, so a match at index 2 or later
     * is left unchanged. The downloading flag is cleared before rebinding, and a child of another
     * view type is skipped.
     */
    fun updateMediaView(key: String) {
        attachmentBubbleData
            ?.mediaList
            ?.forEachIndexed { index, listItem ->
                if (index < MAX_MEDIA_IN_ROW - 1 && listItem.key == key) {
                    val view = mediaRow.getChildAt(index) as? GenericAttachmentView
                    view ?: return@forEachIndexed
                    listItem.isDownloading = false
                    view.setData(listItem)
                }
            }
    }

    override fun setData(data: BaseBubbleData?) {
        super.setData(data)
        // Tiles from an earlier bind are removed because the row is reused; if the new data is not
        // attachment data the method stops after this, keeping the earlier attachmentBubbleData.
        mediaRow.removeAllViews()
        val mediaData = data as? AttachmentBubbleDataInterface
        attachmentBubbleData = mediaData ?: return
        // Items with an empty path are dropped, and the data object gets the filtered copy, so the
        // tiles, the +N count and updateMediaView all see the same list.
        attachmentBubbleData?.mediaList = attachmentBubbleData?.mediaList?.filterTo(ArrayList()) { it.path.isNotEmpty() }
        if (attachmentBubbleData?.mediaList == null || (attachmentBubbleData?.mediaList?.size == 0)) {
            mediaRow.visibility = View.GONE
            // If no media attachments present, do not show separator.
            separator.visibility = View.GONE
        } else {
            mediaRow.visibility = View.VISIBLE
            // The separator only divides non-blank text from the attachments.
            if (attachmentBubbleData?.shouldShowSeparator == true &&
                !attachmentBubbleData?.text?.text.isNullOrBlank()
            ) {
                separator.visibility = View.VISIBLE
            } else {
                separator.visibility = View.GONE
            }
        }
        if (attachmentBubbleData?.mediaList != null) {
            // Width left after a size_24 allowance (subtracted only when owner is null) and the
            // two gaps is split in three with integer division; e.g. 600 px max width, owner set
            // and 16 px of gaps give (600 - 16) / 3 = 194.
            mediaSize =
                (getMaxPlaceholderWidthInPixels() - (if (attachmentBubbleData?.owner == null) ChatUiKit.getDimensionPixelOffset(R.dimen.size_24) else 0) - horizontalSpacing) / MAX_MEDIA_IN_ROW
        }
        // Indices 0 to 2 become tiles; index 3 triggers the overlay once, and any later items only
        // count toward its label.
        attachmentBubbleData?.mediaList?.forEachIndexed { index, item ->
            if (index < MAX_MEDIA_IN_ROW) {
                item ?: return@forEachIndexed
                val imageView: GenericAttachmentView =
                    GenericAttachmentView(context, interaction = interaction).apply {
                        layoutParams =
                            FrameLayout.LayoutParams(mediaSize, mediaSize).apply {
                                // The first two tiles get an end margin and the third none, so
                                // three tiles plus two gaps fill the computed width.
                                marginEnd = if (index < MAX_MEDIA_IN_ROW - 1) ChatUiKit.getDimensionPixelOffset(R.dimen.sushi_spacing_macro) else 0
                            }
                    }
                imageView.setData(item)
                // Each tile is added at its own index, so row order follows list order.
                mediaRow.addView(imageView, index)
            } else if (index == MAX_MEDIA_IN_ROW) {
                // Handling the overflow
                getMediaOverflowOverlayView()
            }
        }
    }
}
