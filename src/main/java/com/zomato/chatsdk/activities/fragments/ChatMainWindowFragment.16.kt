package com.zomato.chatsdk.activities.fragments

import android.app.Dialog
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.zomato.chatsdk.chatcorekit.network.response.ChatWindowState
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxContent
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxData
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxType
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.ChatMainWindowInteraction
import com.zomato.chatsdk.chatsdk.ChatSDKBaseFragment
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatWindowListener
import com.zomato.chatsdk.chatsdk.MessageInputInteractionHandler
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.chatsdk.chatuikit.molecules.data.InputSnippetType
import com.zomato.chatsdk.chatuikit.molecules.data.MediaIconsConfig
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.button.ButtonData
import java.util.ArrayList

/**
 * Hosts the chat window and two input snippets, a chat one and a ticket one, and switches between
 * them whenever the server sends a custom reply box.
 */
class ChatMainWindowFragment :
    ChatSDKBaseFragment(),
    ChatMainWindowInteraction,
    MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    ChatWindowListener {
    lateinit var inputLayout: FrameLayout
    lateinit var chatInputSnippet: ChatInputSnippet
    lateinit var ticketInputSnippet: TicketInputSnippet
    /**
     * Always points at either chatInputSnippet or ticketInputSnippet once updateCustomReplyBox has
     * run; null before that.
     */
    private var messageInputSnippet: BaseMessageInputSnippet? = null
    private var inputInteraction: MessageInputInteractionHandler? = null
    /**
     * Last applied enabled state, so the INPUT_BOX_VISIBLE/GONE events are logged only when the
     * state changes.
     */
    private var footerVisible = false
    private var isInitialized = false
    private lateinit var chatWindow: ChatWindow
    private var toolbar: Toolbar? = null
    private var titleText: ZTextView? = null
    private var footerText: ZTextView? = null
    private var viewModel: ChatSDKMainActivityVM? = null

    private var bannerVisible = false
    private var expandableBannerVisible = false
    private var feedbackLayout: FrameLayout? = null

    /**
     * A null box counts as disabled: the chat snippet is selected, bot typing is hidden and the
     * whole input area is hidden.
     */
    fun updateCustomReplyBox(customReplyBox: CustomReplyBoxData?) {
        ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
            eventName = "CUSTOM_REPLY_BOX_ACTION"
            componentType = customReplyBox?.type
            componentId = customReplyBox?.customReplyBoxContent?.componentId
            customReplyBoxEnabled = customReplyBox?.customReplyBoxContent?.enabled == true
        }.also {
            ZChatSDKLogger.trackJumboLogsWithTableName("one_support_events", it)
        }
        // Publishes the raw box, null included, before any view changes below.
        viewModel?.customReplyBoxLiveData?.value = customReplyBox
        // Media replies go through the ticket input snippet, everything else through the chat input snippet
        messageInputSnippet =
            if (customReplyBox?.type == CustomReplyBoxType.MEDIA.type) {
                ticketInputSnippet
            } else {
                chatInputSnippet
            }

        ticketInputSnippet.toggleInputVisibility(true)

        messageInputSnippet?.inputHintText =
            ChatSdkConfig.inputBoxHint
        // The handler is copied only when one is set; otherwise the selected snippet keeps
        // whatever interaction it already had.
        if (inputInteraction != null) {
            messageInputSnippet?.baseMessageInputInteraction = inputInteraction!!
        }

        // Bot typing is shown only when enableBotTyping is explicitly true.
        updateTypingBubble(
            ChatWindowState(
                showTyping = customReplyBox?.customReplyBoxContent?.enableBotTyping == true,
            ),
        )
        val enabled = customReplyBox?.customReplyBoxContent?.enabled == true

        // Starts false, so a first call with a disabled box logs nothing.
        if (footerVisible != enabled) {
            ZChatSDKLogger.trackJumboLogs(if (enabled) "INPUT_BOX_VISIBLE" else "INPUT_BOX_GONE")
        }
        footerVisible = enabled
        if (enabled) {
            if (messageInputSnippet == ticketInputSnippet) {
                inputLayout.visibility = View.VISIBLE
                ticketInputSnippet.visibility = View.VISIBLE
                chatInputSnippet.visibility = View.GONE
                ticketInputSnippet.toggleInputVisibility(true)

                // Rebuilt on every call so icons from an earlier box never carry over. Order is
                // camera, library, audio, PDF. Camera and library need a non-empty
                // allowedMediaTypes list; audio and PDF need isEnabled == true. Location is not
                // offered on this snippet.
                val attachmentIconsList = ArrayList<AttachmentIconData>()
                attachmentIconsList.clear()

                customReplyBox?.customReplyBoxContent?.cameraConfig?.let { config ->
                    config.allowedMediaTypes?.takeIf { it.isNotEmpty() }?.let { types ->
                        attachmentIconsList.add(
                            AttachmentIconData(
                                AttachmentIcon.CAMERA,
                                config.icon,
                                null,
                                MediaIconsConfig(types),
                            ),
                        )
                    }
                }
                customReplyBox?.customReplyBoxContent?.libraryConfig?.let { config ->
                    config.allowedMediaTypes?.takeIf { it.isNotEmpty() }?.let { types ->
                        attachmentIconsList.add(
                            AttachmentIconData(
                                AttachmentIcon.LIBRARY,
                                config.icon,
                                null,
                                MediaIconsConfig(types),
                            ),
                        )
                    }
                }
                customReplyBox?.customReplyBoxContent?.audioConfig?.let {
                    if (it.isEnabled == true) {
                        attachmentIconsList.add(AttachmentIconData(AttachmentIcon.AUDIO, it.icon, null))
                    }
                }
                customReplyBox?.customReplyBoxContent?.pdfAttachmentConfig?.let {
                    if (it.isEnabled == true) {
                        attachmentIconsList.add(AttachmentIconData(AttachmentIcon.PDF, it.icon, null))
                    }
                }
                // Attachments are optional here: text alone can be sent.
                ticketInputSnippet.allowedAttachmentIcons = attachmentIconsList
                ticketInputSnippet.mediaMandatoryForSendingMessage = false
                ticketInputSnippet.replyButtonVisibilityConfig = false

                updateBottomPadding(InputSnippetType.TICKETING.type)
                ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
                    eventName = "CUSTOM_REPLY_BOX_VISIBLE"
                    componentType = "chat"
                    componentId = customReplyBox?.customReplyBoxContent?.componentId
                }.also {
                    ZChatSDKLogger.trackJumboLogsWithTableName(
                        "one_support_events",
                        it,
                    )
                }
            } else {
                inputLayout.visibility = View.VISIBLE
                ticketInputSnippet.visibility = View.GONE
                chatInputSnippet.visibility = View.VISIBLE

                applyAttachmentConfig(customReplyBox?.customReplyBoxContent)
                updateBottomPadding(InputSnippetType.CHAT.type)
                ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
                    eventName = "CUSTOM_REPLY_BOX_VISIBLE"
                    componentType = "chat_v2"
                    componentId = customReplyBox?.customReplyBoxContent?.componentId
                }.also {
                    ZChatSDKLogger.trackJumboLogsWithTableName(
                        "one_support_events",
                        it,
                    )
                }
            }

            // Must run after the branches above, which set the layout VISIBLE; the input stays
            // hidden until the chat window itself is shown.
            if (viewModel?.showChatWindow?.value != true) {
                inputLayout.visibility = View.GONE
            }
        } else {
            ZChatSDKLogger.getDefaultOneSupportEventsTableBuilder().apply {
                eventName = "CUSTOM_REPLY_BOX_GONE"
                componentId = customReplyBox?.customReplyBoxContent?.componentId
            }.also {
                ZChatSDKLogger.trackJumboLogsWithTableName(
                    "one_support_events",
                    it,
                )
            }
            // Both snippets are hidden so neither shows when the box is re-enabled with the other
            // type.
            inputLayout.visibility = View.GONE
            chatInputSnippet.visibility = View.GONE
            ticketInputSnippet.visibility = View.GONE
        }
    }

    /**
     * The left button appears if any one of camera, library, audio, PDF or location is available;
     * a null config turns all five off. Unlike the ticket path, location counts here.
     */
    fun applyAttachmentConfig(
        config: CustomReplyBoxContent?,
    ) {
        val hasCamera = !config?.cameraConfig?.allowedMediaTypes.isNullOrEmpty()
        val hasLibrary = !config?.libraryConfig?.allowedMediaTypes.isNullOrEmpty()
        val hasAudio = config?.audioConfig?.isEnabled == true
        val hasPdf = config?.pdfAttachmentConfig?.isEnabled == true
        val hasLocation = config?.locationConfig?.isEnabled == true

        chatInputSnippet.apply {
            leftButtonVisibility = hasCamera || hasLibrary || hasAudio || hasPdf || hasLocation

            removePreviewIcons()

            setRightIconForAudio(hasAudio)
        }
    }

    companion object {
        /**
         * Static handlers take the fragment explicitly because they are invoked from popup dialogs
         * rather than from the fragment instance.
         */
        fun onDeleteFailedClicked(
            data: BaseBubbleData,
            fragment: ChatMainWindowFragment,
            dialog: Dialog,
            view: View,
        ) {
            ZChatSDKLogger.trackJumboLogs(
                "CLICKED_DELETE_FAILED_MESSAGES",
                null,
                data.messageId,
            )
            val messageId = data.messageId
            fragment.viewModel?.let { vm ->
                vm.messageRepository.deleteMessage(messageId, true)
                // Re-emits the full list from messageListManager so the deleted bubble disappears
                // from the UI.
                vm.messagesLiveData.value = Pair(0, vm.messageListManager.getMessages())
            }
            // The send button state is re-evaluated because removing a failed message can change
            // it.
            fragment.updateSendButtonState(null)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        fun onResendClicked(
            dialog: Dialog,
            fragment: ChatMainWindowFragment,
            data: BaseBubbleData,
            view: View,
        ) {
            // The dialog is dismissed before resending, and only if still showing.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            fragment.resendFailedMessage(data)
        }

        fun onLeftIconPopupDismissed(data: BaseBubbleData, button: ButtonData) {
            ZChatSDKLogger.trackJumboLogs(
                "LEFT_ICON_POPUP_DISMISSED",
                null,
                data.messageId,
            )
        }
    }

    /**
     * Returns without logging when shouldShowBubble rejects the bubble.
     */
    fun resendFailedMessage(baseBubbleData: BaseBubbleData) {
        if (!shouldShowBubble(baseBubbleData)) {
            return
        }
        ZChatSDKLogger.trackJumboLogs(
            "CLICKED_RESEND_FAILED_MESSAGES",
            null,
            baseBubbleData.messageId,
        )
        // For Zia messages, a primary message is sent on its own. For a non-primary one, the
        // failed primary messages of the same group go first, then this one. Example: group has
        // failed primary P and failed child C; tapping resend on C sends P, then C. If the group
        // lookup returns null, only C is sent.
        if (baseBubbleData.owner?.ownerType == OwnerType.ZIA_SENDER) {
            // Missing Zia metadata counts as non-primary.
            val isPrimaryZiaMessage = baseBubbleData.ziaBaseMetaData?.isPrimaryZiaMessage ?: false

            if (isPrimaryZiaMessage) {
                sendBubbleMessage(baseBubbleData)
            } else {
                val associatedParentId = baseBubbleData.ziaBaseMetaData?.associatedParentInternalMessageId

                // Resend the failed primary messages of the same Zia group before this one
                chatWindow
                    .getAllAssociatedMessagesZiaMessages(associatedParentId)
                    ?.filter { item ->
                        item.ziaBaseMetaData?.isPrimaryZiaMessage == true &&
                            item.deliveryStatus == DeliveryStatus.FAILED
                    }
                    ?.forEach { ziaItem ->
                        sendBubbleMessage(ziaItem)
                    }

                sendBubbleMessage(baseBubbleData)
            }
        } else {
            sendBubbleMessage(baseBubbleData)
        }
    }
}
