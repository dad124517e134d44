package com.zomato.chatsdk.activities.fragments

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.init.ChatSdkNotificationsData
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatsdk.ChatMediaChooser
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatSdkUtils
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatUiDataMapper
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.ChatSdkTelemetryExceptionHandler
import com.zomato.chatsdk.chatsdk.FragmentChatWindowInteraction
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.ClosingBannerViewType1
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.init.ChatSdk as ChatSdkInit
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.repositories.data.PDFSelectData
import com.zomato.chatsdk.utils.ChatFCMTokenManager
import com.zomato.chatsdk.utils.helpers.filterFilesBySizeAndDuration
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.viewmodels.helpers.LocalMediaFile
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.atom.staticviews.setTextData
import com.zomato.ui.atomiclib.data.image.ZImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getColorFromData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setBackgroundImage
import com.zomato.ui.atomiclib.utils.setImageDataWithVisibility
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Chat screen fragment. It handles media picker results, starts the chat window once startup is
 * ready and passes header actions and status changes on to its listeners.
 */
class ChatMainWindowFragment :
    MediaPickerFragment(),
    ChatScreenView,
    MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    AttachmentSendListener {
    var viewModel: ChatSDKMainActivityVM? = null
    var actionListener: ChatFragmentListener? = null
    var inputInteraction: FragmentChatWindowInteraction? = null
    /**
     * These flags hold UI state that may be set before startup finishes. onStartupReady passes
     * each one to its matching update call, so a value set early still takes effect once the
     * window is shown.
     */
    var canSendMessage: Boolean = false
    var footerVisible: Boolean = false
    var csatBannerVisible: Boolean = false
    var chatFormVisible: Boolean = false
    var errorStateProgressVisible: Boolean = false
    var isActionableBannerVisible: Boolean = false
    var isInitialized: Boolean = false
    lateinit var appBarLayout: AppBarLayout
    lateinit var ticketInputSnippet: TicketInputSnippet
    lateinit var chatInputSnippet: ChatInputSnippet
    var attachEnabled: Boolean = false
    var isMessageSending: Boolean = false
    var expandableBannerVisible: Boolean = false
    lateinit var chatWindow: ChatWindow
    var chatFormLayout: LinearLayout? = null
    var customBottomBannerVisible: Boolean = false
    var bottomTextVisible: Boolean = false
    var errorVisible: Boolean = false
    var bannerVisible: Boolean = false

    var progressBar2: ProgressBar? = null
    var inputLayout: FrameLayout? = null
    var bottomBannerContainer: LinearLayout? = null
    var bottomTextView: StaticTextView? = null
    var roundedImage: ZRoundedImageView? = null
    var noContentView: ChatSDKNoContentView? = null
    var errorStateBanner: ErrorStateBannerView? = null
    var closingBanner2: ClosingBannerViewType1? = null
    var messageInputSnippet: BaseMessageInputSnippet? = null
    var issueStatusType: CreateIssueStatusType? = null
    var titleText: ZTextView? = null
    var footerText: ZTextView? = null
    var emptyText: ZTextView? = null
    var newMessageIcon: ZIconFontTextView? = null

    override fun onPickerResult(
        activity: FragmentActivity,
        result: ActivityResult,
    ) {
        // A cancelled or failed picker result returns here, so the input box and the selected
        // media stay as they were.
        if (result.resultCode != Activity.RESULT_OK) return
        // This cast assumes permissionHelper is a ChatMediaChooser; any other type throws. If the
        // picker returned no URIs, nothing is changed.
        val uris =
            (permissionHelper as ChatMediaChooser)
                .extractUris(result.data)
                .takeIf { it.isNotEmpty() }
                ?: return

        // Files outside the configured duration or size bounds are removed before the count limit
        // is applied.
        val filteredUris =
            filterFilesBySizeAndDuration(
                activity,
                uris,
                ChatSdkConfig.minDuration,
                ChatSdkConfig.maxDuration,
                ChatSdkConfig.maxFileSizeBytes,
            )

        val finalPickedAllowedSize = ChatSdkConfig.imageVideoMaxSelectable
        val currentAddedMediaFiles = viewModel?.selectedMediaList?.value
        val alreadyAddedAttachments = currentAddedMediaFiles?.size ?: 0
        // This is the number of slots left under the limit. Example: a limit of 10 with 7 already
        // selected leaves 3.
        val styledMediasLeft =
            (finalPickedAllowedSize - alreadyAddedAttachments)
        // The toast shows the total limit, not the remaining count. It is only a warning: the
        // extra files are dropped on the next step rather than rejecting the whole pick.
        if (filteredUris.size > styledMediasLeft) {
            activity.showToast(
                ChatSdkUtils.getFormattedString(
                    R.string.limit_exceeded,
                    finalPickedAllowedSize,
                ),
            )
        }

        // Keeps the first URIs in picker order. With 3 slots and 5 picked, the last 2 are dropped.
        val finalFilteredUris =
            filteredUris.take(styledMediasLeft)

        val input =
            chatInputSnippet.inputText ?: ""
        val chatReplyData = chatInputSnippet.getChatReplyData()

        // Each file gets a fresh random UUID as its id, so picking the same URI twice gives two
        // separate entries.
        val localFiles =
            finalFilteredUris.map {
                LocalMediaFile(
                    UUID.randomUUID().toString(),
                    it,
                    null,
                )
            }

        val addedMedias =
            ChatMediaUtils.buildLocalMediaItems(
                context,
                localFiles,
                finalFilteredUris.lastIndex,
                null,
            ) as List<LocalMediaItemData>
        // The ticket input snippet collects picked media into the shared selection. Every other
        // snippet sends one PDF message straight away.
        when (messageInputSnippet) {
            ticketInputSnippet -> {
                val actualAddedMedia =
                    viewModel
                        ?.selectedMediaList
                        ?.value
                // If selectedMediaList has no value, this and the write-back below are both
                // no-ops, so the picked media are silently lost.
                actualAddedMedia?.addAll(addedMedias)
                viewModel?.selectedMediaList?.value = actualAddedMedia
            }
            else -> {
                // Only the first built item is used. If the list is empty, an empty URI is passed
                // on.
                val localPdfData =
                    ChatMediaUtils.createPdfMediaData(
                        getSafely(addedMedias, 0)
                            ?.uri
                            ?: "",
                    )
                localPdfData?.mediaType = LocalMediaType.PDF
                localPdfData?.mediaKey = getSafely(addedMedias, 0)?.fileId
                localPdfData?.display_name = getSafely(addedMedias, 0)?.fileName?.text

                // The message carries the current input text and reply data. The path is
                // output_image_path if present, then image_path, then an empty string.
                viewModel?.sendPdfMessage(
                    PDFSelectData(
                        localPdfData?.output_image_path
                            ?: localPdfData?.image_path
                            ?: "",
                        localPdfData,
                        TextData(localPdfData?.display_name),
                        getSafely(addedMedias, 0)?.fileIcon,
                    ),
                    input,
                    null,
                    chatReplyData,
                    null,
                )
            }
        }
        // Runs after both branches, so the typed text and reply data are cleared even when they
        // were not sent.
        chatInputSnippet.resetSnippet()
    }

    /**
     * When isReady is false, the chat layout is hidden unless the view model asks to keep it
     * visible. When it is true, the input snippet and window are set up from ChatSdkConfig, the
     * cached flags are applied, and pending messages and the FCM token are synced.
     */
    fun onStartupReady(isReady: Boolean) {
        if (isReady) {
            // The view model is initialised with the view lifecycle, so its observers stop when
            // the view is destroyed rather than when the fragment is.
            viewModel?.initialize(
                "initialStartup",
                viewLifecycleOwner,
            )
            inputInteraction?.let {
                messageInputSnippet?.setBaseMessageInputInteraction(it)
            }

            updateChatInput()

            messageInputSnippet?.setBackendConfigData(
                ChatSdkConfig.typingFeatureEnabled,
                ChatSdkConfig.typingSubscriptionThrottle,
                ChatSdkConfig.typingPublishingThrottle,
            )

            val messageInputSnippetUiConfig =
                ChatUiDataMapper.createMessageInputSnippetUiConfig(
                    ChatSdkConfig.messageInputSnippetConfig,
                )
            this.messageInputSnippet?.setMessageInputBoxConfigs(
                messageInputSnippetUiConfig,
            )
            // Bottom text is only set when it is non-empty, so an empty config does not clear the
            // snippet's existing bottom text.
            if (!messageInputSnippetUiConfig.bottomText?.text.isNullOrEmpty()) {
                this.messageInputSnippet?.setBottomText(
                    messageInputSnippetUiConfig.bottomText,
                )
            }

            // Colors
            this.messageInputSnippet?.setColorConfig(
                ChatUiDataMapper.createMessageInputSnippetColors(
                    ChatSdkConfig.colorConfig?.windowComponents?.messageInputBox
                )
            )

            context?.let { context ->
                val topPlaceHolderColor =
                    ChatUiKit.getColor(context, ChatSdkConfig.chatWindowConfig?.chatBgImage?.placeHolderColor)
                if (topPlaceHolderColor != null) {
                    view?.setBackgroundColor(topPlaceHolderColor)
                }
            }

            var chatBgImage = ChatSdkConfig.chatWindowConfig?.chatBgImage
            chatBgImage?.url?.takeIf { it.isNotEmpty() }?.let {
                chatWindow.setBackgroundImage(lifecycleScope, it)
            }

            if (isMessageSending) {
                this.messageInputSnippet?.hideTypingContainer()
            }

            // Hint text
            messageInputSnippet?.setInputHintText(ChatSdkConfig.inputBoxHint)

            // Sending is disabled only when disableSendButton is exactly true. A missing session
            // or window state leaves the send button enabled.
            val isSendingDisabled = viewModel?.chatSessionChannel?.value?.chatWindowState?.disableSendButton == true
            messageInputSnippet?.enableRightButton(!isSendingDisabled, true)

            // Manage switch button
            this.messageInputSnippet?.setSwitchParticipantsVisibility(false)

            // Watermark bottom view
            context?.let { context ->
                val topPlaceHolderColor = getColorFromData(context, ChatSdkConfig.watermarkBottomView?.bgColorData)
                if (topPlaceHolderColor != null) {
                    bottomBannerContainer?.setBackgroundColor(topPlaceHolderColor)
                }
            }

            this.bottomTextView?.setTextData(
                ZTextData.create(
                    12,
                    ChatSdkConfig.watermarkBottomView?.label,
                ),
            )

            this.roundedImage?.setImageDataWithVisibility(
                ZImageData.create(ChatSdkConfig.watermarkBottomView?.imageData),
            )

            ChatSdkInit.getSdkInitInterface()?.setSDKOpenedSuccess(
                ChatCoreApiServiceEndPoints.getPrefix(),
            )

            chatWindow.scrollToBottom()

            updateRetryState()

            // The window is made visible and the loader hidden in the same pass, after which each
            // cached flag is applied in turn.
            appBarLayout.setVisibility(View.VISIBLE)
            chatWindow.setVisibility(View.VISIBLE)
            updateCsatBannerVisibility(csatBannerVisible)
            updateRestartChatBanner(canSendMessage)
            updateInputBoxVisibility(footerVisible)
            setLoaderVisibility(View.GONE)
            updateErrorStateProgress(errorStateProgressVisible)
            updateErrorStateBanner(bannerVisible)
            setActionableBannerVisibility(isActionableBannerVisible, true)
            updateTopInfoBanner(isInitialized)
            setClosingBannerVisible(attachEnabled)
            updateQuickPillsVisibility(isMessageSending)
            updateExpandableBannerVisibility(expandableBannerVisible)
            updateChatFormVisibility(chatFormVisible)
            setCustomBottomBannerVisible(customBottomBannerVisible)
            setBottomTextVisible(bottomTextVisible)
            setBottomImageVisibility(errorVisible)
            setInteractionState(false, false)

            // Initial message arguments: ARG_SEND_MESSAGE_TEXT and ARG_INPUT_MESSAGE_TEXT
            if (issueStatusType == CreateIssueStatusType.chat) {
                // ARG_SEND_MESSAGE_TEXT: send or set as the initial message
                arguments?.getString("ARG_SEND_MESSAGE_TEXT")?.takeIf { it.isNotBlank() }?.let { messageText ->
                    lifecycleScope.launch(ChatSdkTelemetryExceptionHandler(CoroutineExceptionHandler.Key)) {
                        // This runs in the fragment's lifecycleScope, so it is cancelled when the
                        // fragment is destroyed. Exceptions go to the telemetry handler instead of
                        // crashing.
                        sendOrSetInitialTextMessage(messageText)
                    }
                }

                // ARG_INPUT_MESSAGE_TEXT: Prefill in input box
                arguments?.getString("ARG_INPUT_MESSAGE_TEXT")?.takeIf { it.isNotBlank() }?.let { prefillText ->
                    messageInputSnippet?.setText(prefillText)
                }
            }

            // Failed messages are retried only after the window and input are set up.
            retryFailedMessages()

            // Sync FCM token with server after ChatWindow is initialized
            val fcmTokenCacheData = ChatCoreResourceUtils.getFCMTokenCacheData()
            // The cached token and notification flag are sent as they are. If there is no cache,
            // both values are null.
            ChatFCMTokenManager.syncFCMTokenWithServer(
                ChatSdkNotificationsData(
                    fcmTokenCacheData?.token,
                    fcmTokenCacheData?.notificationsEnabled,
                ),
            )
        } else if (viewModel?.keepChatLayoutVisible?.value != true) {
            // This keeps the layout on screen when keepChatLayoutVisible is true, even though
            // startup is not ready.
            setChatLayoutHidden(true)
        }
    }

    fun onActionsSelected(actions: List<*>) {
        // Every action from this entry point is tagged as GENERIC_ACTIONABLE, whatever its source.
        performActions(actions, ActionOrigin.GENERIC_ACTIONABLE)
    }

    fun onSelectedIndex(position: Int) {
        actionListener?.onStatusChanged(position)
    }
}
