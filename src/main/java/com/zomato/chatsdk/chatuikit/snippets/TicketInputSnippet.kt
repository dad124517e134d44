/*
 * Builds a ticket-style message input on top of BaseMessageInputSnippet, where a reply button
 * stands in for the text area and attachment row until it is tapped. Tapping it calls
 * toggleInputVisibility(true), which swaps the button for the input and tracks the change.
 * resetSnippet swaps back when replyButtonVisible is set. Media passed to setMediaPreviews is kept
 * in mediaItems, and enableRightButton weighs it against mediaMandatory to enable or disable the
 * attachment view's send button. Preview and attachment events reach interaction only when it
 * implements TicketInputSnippetInteraction.
 */
package com.zomato.chatsdk.chatuikit.snippets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zomato.chatsdk.chatuikit.R
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.colorData.MessageInputSnippetColors
import com.zomato.chatsdk.chatuikit.helpers.ChatMediaPreviewInteraction
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.ChatMediaInputField
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.chatsdk.chatuikit.molecules.data.ChatMediaInputFieldData
import com.zomato.chatsdk.chatuikit.molecules.data.MediaIconsConfig
import com.zomato.ui.atomiclib.atom.ZButton

class TicketInputSnippet @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : BaseMessageInputSnippet(ctx, attrs, defStyleAttr, defStyleRes) {

    /**
     * Property initializers run after the base constructor, so these lookups see only views
     * present at that point; each may be null, and every later use guards for it.
     */
    val replyButton: ZButton? = findViewById(R.id.reply_button)
    val attachmentView: ChatInputAttachmentView? = findViewById(R.id.chat_input_attachment_view)
    val mediaInputField: ChatMediaInputField? = findViewById(R.id.preview_layout)
    /**
     * Holds the list from setMediaPreviews; a non-empty list counts as sendable content, and the
     * attachment interaction reads gallery URIs from it.
     */
    var mediaItems: ArrayList<LocalMediaItemData>? = null
    /**
     * Read only by resetSnippet: when false, a reset leaves the input open instead of collapsing
     * it behind the reply button.
     */
    var replyButtonVisible: Boolean = true
    /**
     * When true, typed text alone never enables sending; set through
     * setMediaMandatoryForSendingMessage.
     */
    var mediaMandatory: Boolean = false

    override fun getLayoutId(): Int = R.layout.layout_ticket_input_snippet

    init {
        attachmentView?.setChatInputAttachmentViewInteraction(TicketInputSnippetAttachmentInteraction(this))
        mediaInputField?.setInteraction(object : ChatMediaInputField.ChatMediaInputFieldInteraction {
            // The cast throws ClassCastException for any other BaseLocalMediaData subtype.
            override fun onMediaItemSelected(baseLocalMediaData: BaseLocalMediaData) {
                (interaction as? TicketInputSnippetInteraction)?.onMediaPreviewClicked(
                    this@TicketInputSnippet,
                    baseLocalMediaData as LocalMediaItemData
                )
            }

            override fun removeSelectedFile(
                inputId: String,
                fileId: String,
            ) {
                (interaction as? TicketInputSnippetInteraction)?.onMediaPreviewItemRemoved(fileId = fileId)
            }

            override fun onFileRetryButtonClicked(
                inputId: String,
                localMediaData: BaseLocalMediaData
            ) {
            }

            override fun handleAction(
                inputId: String,
                action: Any?
            ) {
            }
        })
        replyButton?.apply {
            setBackgroundColor(ChatUiKit.getAccentColor(context))
            setOnClickListener { TicketInputSnippet.onReplyButtonClicked(this@TicketInputSnippet, it) }
        }
        setColorConfig(messageInputBoxColors)
        enableRightButton()
    }

    override val minLinesForInputSnippet: Int = 3
    override val maxLinesForInputSnippet: Int = 8

    override fun resetSnippet() {
        super.resetSnippet()
        // Closing the input here also tracks TICKETING_REPLY_BUTTON_VISIBLE if the button was
        // hidden.
        if (replyButtonVisible) toggleInputVisibility(isVisible = false)
    }

    fun setAllowedAttachmentIcons(attachmentIconsList: List<AttachmentIconData>) {
        attachmentView?.setData(attachmentIconsList)
    }

    override fun setColorConfig(messageInputBoxColors: MessageInputSnippetColors?) {
        super.setColorConfig(messageInputBoxColors)
        attachmentView?.setMessageInputSnippetColor(messageInputBoxColors?.rightIconColor)
        enableRightButton()
    }

    /**
     * A null list leaves previews, mediaItems and the button untouched. An empty list clears
     * mediaItems but does not hide an already visible preview field. An ArrayList argument is kept
     * by reference and other lists are copied. The preview field gets fresh copies with isSelected
     * set to false.
     */
    fun setMediaPreviews(localMediaItems: List<LocalMediaItemData>?) {
        if (localMediaItems != null) {
            if (localMediaItems.isNotEmpty()) mediaInputField?.visibility = VISIBLE
            mediaItems = (localMediaItems as? ArrayList<LocalMediaItemData>) ?: ArrayList(localMediaItems)
            mediaInputField?.setData(
                ChatMediaInputFieldData(
                    "", null,
                    ArrayList(),
                    mediaItems?.map { mediaItemData ->
                        LocalMediaItemData(
                            fileId = mediaItemData.fileId,
                            uri = mediaItemData.uri,
                            isSelected = false,
                            duration = mediaItemData.duration,
                            fileName = mediaItemData.fileName,
                            uploadStatus = mediaItemData.uploadStatus,
                            mediaType = mediaItemData.mediaType,
                            fileIcon = mediaItemData.fileIcon,
                            uploadSource = mediaItemData.uploadSource,
                            shouldShowCrossOverlay = mediaItemData.shouldShowCrossOverlay,
                            selectedImageBorderColor = mediaItemData.selectedImageBorderColor
                        )
                    }))
            // Rechecked after each media change, since one attached item can enable sending even
            // with empty text.
            enableRightButton()
        }
    }

    /**
     * The reply button always ends up in the opposite state to the text area and attachment view.
     */
    fun toggleInputVisibility(isVisible: Boolean) {
        inputTextArea?.visibility = if (isVisible) VISIBLE else GONE
        attachmentView?.visibility = if (isVisible) VISIBLE else GONE

        // Track only when the reply button is about to change its visibility
        if (replyButton != null && (replyButton.visibility == VISIBLE) == isVisible) {
            // Example: isVisible = true while the button shows means it is about to hide, so
            // TICKETING_REPLY_BUTTON_GONE is tracked; a second call with true tracks nothing.
            ChatUiKit.trackJumboEvent(
                if (replyButton?.visibility == VISIBLE) TICKETING_REPLY_BUTTON_GONE
                else TICKETING_REPLY_BUTTON_VISIBLE
            )
        }

        replyButton?.visibility = if (!isVisible) VISIBLE else GONE

        if (replyButton?.visibility == VISIBLE) {
            hideKeyboard(context)
        }

        // Participant switching data is present only while the input is open.
        if (isVisible) setSwitchParticipantData(participantsData)
        else removeSwitchParticipantData()

        setInputHintText(hintText = inputHintText)
    }

    /**
     * Returns whether sending is allowed and pushes the same value to the attachment view.
     * Example: not mandatory, empty text, one item gives true; mandatory, typed text, no items
     * gives false.
     */
    override fun enableRightButton(isEnabled: Boolean, forceChange: Boolean): Boolean {
        // When media is mandatory, sending needs at least one attached item
        var enabled = false
        if (mediaMandatory) {
            if (mediaItems.isNullOrEmpty().not()) {
                enabled = true
            }
        } else {
            // With media attached, || short-circuits and the base check is skipped; in the
            // mandatory branch it is never called.
            if (mediaItems.isNullOrEmpty().not() || super.enableRightButton(
                    isEnabled = isEnabled,
                    forceChange = forceChange
                )
            ) {
                enabled = true
            }
        }
        attachmentView?.setRightButtonEnabled(isEnabled = enabled)
        return enabled
    }

    interface TicketInputSnippetInteraction : BaseMessageInputInteraction,
        ChatMediaPreviewInteraction {
        /**
         * TicketInputSnippetAttachmentInteraction fills these from the snippet's current text,
         * reply data and gallery media URIs.
         */
        fun onAttachmentIconClicked(
            icon: AttachmentIcon,
            initialInputText: String,
            initialReplyData: ReplyData?,
            selectedMediaList: List<String>? = null,
            mediaConfigs: MediaIconsConfig? = null
        )

        override fun onMediaPreviewClicked(view: View, localMediaItemData: LocalMediaItemData)

        override fun onMediaPreviewItemRemoved(fileId: String)
    }

    /**
     * Only stores the flag; the button reflects it on the next enableRightButton call, such as
     * from setMediaPreviews or setColorConfig.
     */
    fun setMediaMandatoryForSendingMessage(isMediaMandatory: Boolean) {
        mediaMandatory = isMediaMandatory
    }

    companion object {
        /**
         * Event names sent through ChatUiKit.trackJumboEvent by toggleInputVisibility.
         */
        const val TICKETING_REPLY_BUTTON_GONE = "ticketing_reply_button_gone"
        const val TICKETING_REPLY_BUTTON_VISIBLE = "ticketing_reply_button_visible"

        private fun onReplyButtonClicked(
            snippet: TicketInputSnippet,
            view: View
        ) {
            snippet.toggleInputVisibility(
                isVisible = true
            )
        }
    }

    fun setReplyButtonVisibilityConfig(
        showReplyButtonAfterSentMessage: Boolean
    ) {
        replyButtonVisible = showReplyButtonAfterSentMessage
    }
}
