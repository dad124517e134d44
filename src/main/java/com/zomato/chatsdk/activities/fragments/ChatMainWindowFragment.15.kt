package com.zomato.chatsdk.activities.fragments

import android.view.View
import android.widget.ProgressBar
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatWindowState
import com.zomato.chatsdk.chatcorekit.network.response.ClosingCta
import com.zomato.chatsdk.chatcorekit.tracking.ChatJumboEventMetadata
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.getMetaDataForChatAction
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.BaseChatFragment
import com.zomato.chatsdk.chatsdk.ChatColors
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSdkSettings
import com.zomato.chatsdk.chatsdk.ChatSdkUtils
import com.zomato.chatsdk.chatsdk.ChatUiDataMapper
import com.zomato.chatsdk.chatsdk.ErrorBannerHelper
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.ChatSDKNoContentViewData
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.helpers.getButtonDrawablePadding
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTextData

class ChatMainWindowFragment :
        BaseChatFragment(),
        ChatScreenView,
        MqttSubscriber,
        ChatHeaderType1VH.ChatHeaderType1Interaction,
        AttachmentSendListener {

    val instanceId: String

    var messageInputSnippet: BaseMessageInputSnippet? = null
    lateinit var chatWindow: ChatWindow
    lateinit var retryLayout: ChatSDKNoContentView
    lateinit var progressBar: ProgressBar
    lateinit var errorStateBanner: ErrorStateBannerView
    lateinit var titleText: ZTextView
    lateinit var closingText: ZTextView
    lateinit var closingPrimaryButton: ZButton
    lateinit var closingSecondaryButton: ZButton
    var viewModel: ChatSDKMainActivityVM? = null
    var isMessageSending: Boolean = false

    companion object {

        fun updateConnectivityBanner(
            isVisible: Boolean,
            fragment: ChatMainWindowFragment
        ) {
            // Read before the banner is added or removed below, so the check further down can tell
            // whether the banner state actually changed. The key is the same one removeBanner
            // uses.
            val previousBannerAdded =
                    fragment.viewModel?.errorStateBannerManager?.banners?.get(100) != null
            val isNetworkConnected = ChatSdkUtils.isNetworkConnected()
            
            if (isVisible) {
                // The chat is refreshed on every call that shows the banner, even when the banner
                // was already showing.
                fragment.refreshChat()
            }
            
            if (fragment.viewModel != null) {
                if (isVisible) {
                    fragment.viewModel!!.errorStateBannerManager.addBanner(
                            ErrorBannerHelper.buildErrorStateBanner(
                                    isNetworkConnected,
                                    false,
                                    TextData(
                                            ChatSdk.applicationContext?.resources?.getString(
                                                    R.string.chat_sdk_no_internet_banner_text
                                            )
                                                    ?: "",
                                            ChatColors.getErrorBannerTitleColor()
                                    ),
                                    TextData(
                                            ChatSdk.applicationContext?.resources?.getString(
                                                    R.string.chat_sdk_no_agent_banner_text
                                            )
                                                    ?: "",
                                            ChatColors.getErrorBannerTitleColor()
                                    )
                            )
                    )
                } else {
                    fragment.viewModel!!.errorStateBannerManager.removeBanner(100)
                }
            }
            
            // With the banner shown while the network reports connected, the view model's
            // connectivity state is reset as well.
            if (isVisible && isNetworkConnected) {
                fragment.viewModel?.resetConnectivityState()
            }
            
            // Banner state changed: when it goes away, hand the failed messages to the view model, then log the change
            if (previousBannerAdded != isVisible) {
                if (!isVisible) {
                    fragment.viewModel?.addFailedMessages(fragment.chatWindow.getFailedMessages(), null)
                }
                val defaultUnifiedChatEventsTableBuilder = ZChatSDKLogger.defaultUnifiedChatEventsTableBuilder
                defaultUnifiedChatEventsTableBuilder.setEventName(
                    if (isVisible) "CONNECTIVITY_BANNER_VISIBLE" else "CONNECTIVITY_BANNER_GONE"
                )
                defaultUnifiedChatEventsTableBuilder.setMetadata(
                    ChatJumboEventMetadata(
                        isNetworkAvailable = if (isNetworkConnected) "true" else "false"
                    )
                    .toMap()
                )
                ZChatSDKLogger.trackJumboLogsWithTableName(builder = defaultUnifiedChatEventsTableBuilder)
            }
        }

        fun onClosedBannerClick(action: ChatBaseAction, fragment: ChatMainWindowFragment, view: View) {
            ZChatSDKLogger.trackJumboLogs("CLOSED_BANNER_CLICK_ACTION", getMetaDataForChatAction(action))
            fragment.performActions(listOf(action), ActionOrigin.NO_PROGRESS)
        }
    }

    // Send Button State Update
    fun updateSendButtonState(messagesCount: Int?) {
            // Read here but not used in this method.
            val messageInfoEnabled = ChatSdkSettings.messageInfoEnabled
            val maxAllowedMessagesCount =
                    ChatSdkSettings.messageConfig?.maxAllowedMessagesCount ?: 5
            // When no count is passed, the number of failed messages in the window is used
            // instead. For example, with no message config and 5 failed messages, 5 >= 5 disables
            // sending.
            val isMaxMessagesReached =
                    (messagesCount ?: chatWindow.getFailedMessages().size) >= maxAllowedMessagesCount
            // A missing session or window state counts as not disabled, so only the message limit
            // applies then.
            val shouldEnableSendButton =
                    !isMaxMessagesReached &&
                            !(viewModel?.chatSessionLiveData?.value?.chatWindowState?.disableSendButton
                                    ?: false)
            messageInputSnippet?.enableRightButton(
                    shouldEnableSendButton,
                    true
            )
    }

    fun updateTypingBubble(chatWindowState: ChatWindowState?) {
        // A null window state falls into the else branch and removes the bubble.
        if (chatWindowState?.enableBotTyping == true) {
            // The flag is set even when no bubble data is created and nothing is shown.
            viewModel?.botTypingActive = true
            val typingBubble = ChatUiDataMapper.createTypingBubbleData()
            if (typingBubble != null) {
                chatWindow.addTypingBubble(typingBubble)
            }
        } else {
            viewModel?.botTypingActive = false
            chatWindow.removeTypingBubble()
        }
    }

    fun setupClosingCta(closingCta: ClosingCta) {
        // A null title passes null text data to the view.
        closingText.setTextData(
                closingCta.title?.let { title ->
                    ZTextData.Companion.create(
                            23,
                            title,
                            defaultTextColor = R.color.sushi_grey_900
                    )
                }
        )

        closingPrimaryButton.setButtonDataWithVisibility(
                closingCta.primaryButton?.button?.apply {
                    type = type ?: "outline"
                    size = size ?: "medium"
                }
        )
        closingSecondaryButton.setButtonDataWithVisibility(
                closingCta.secondaryButton?.button?.apply {
                    type = type ?: "outline"
                    size = size ?: "medium"
                }
        )

        // A listener is attached only when the response carries an action for that button.
        closingCta.primaryButton?.buttonAction?.let { primaryAction ->
            closingPrimaryButton.setOnClickListener {
                onClosedBannerClick(primaryAction, this, it)
            }
        }
        closingCta.secondaryButton?.buttonAction?.let { secondaryAction ->
            closingSecondaryButton.setOnClickListener {
                onClosedBannerClick(secondaryAction, this, it)
            }
        }
        closingSecondaryButton.compoundDrawablePadding = getButtonDrawablePadding()
        closingPrimaryButton.compoundDrawablePadding = getButtonDrawablePadding()
    }

    fun updateDeliveryStatusForMessage(
        messageId: String?,
        internalMessageId: String?,
        isRead: Boolean,
        failed: Boolean
    ) {
        // Immediate send failure
        if (failed) {
            chatWindow.updateDeliveryStatusWithInternalMessageId(
                internalMessageId,
                DeliveryStatus.FAILED,
                ChatColors.getDeliveryStatusColor(DeliveryStatus.FAILED)
            )
            return
        }
        
        // Message is read
        if (isRead) {
            chatWindow.updateDeliveryStatusWithInternalMessageId(
                internalMessageId,
                DeliveryStatus.READ,
                ChatColors.getDeliveryStatusColor(DeliveryStatus.READ)
            )
            return
        }
        
        // Find message by internalMessageId first
        val existingMessageWithId = chatWindow.getMessageDataWithInternalMessageId(internalMessageId)
        if (existingMessageWithId != null) {
            // Update based on current status
            when (existingMessageWithId.second.deliveryStatus) {
                DeliveryStatus.SENT -> {
                    chatWindow.updateDeliveryStatusWithInternalMessageId(
                        internalMessageId,
                        DeliveryStatus.SENT,
                        ChatColors.getDeliveryStatusColor(DeliveryStatus.SENT)
                    )
                }
                DeliveryStatus.DELIVERED -> {
                    chatWindow.updateDeliveryStatusWithInternalMessageId(
                        internalMessageId,
                        DeliveryStatus.DELIVERED,
                        ChatColors.getDeliveryStatusColor(DeliveryStatus.DELIVERED)
                    )
                }
                else -> {
                    // No change for other statuses
                }
            }
            return
        }
        
        // Then find message by messageId
        if (messageId != null) {
            val existingMessage = chatWindow.getMessageDataWithID(messageId)
            if (existingMessage != null) {
                // Update based on current status
                when (existingMessage.second.deliveryStatus) {
                    DeliveryStatus.SENT -> {
                        chatWindow.updateDeliveryStatus(
                            messageId,
                            DeliveryStatus.SENT,
                            ChatColors.getDeliveryStatusColor(DeliveryStatus.SENT)
                        )
                    }
                    DeliveryStatus.DELIVERED -> {
                        chatWindow.updateDeliveryStatus(
                            messageId,
                            DeliveryStatus.DELIVERED,
                            ChatColors.getDeliveryStatusColor(DeliveryStatus.DELIVERED)
                        )
                    }
                    else -> {
                        // No change for other statuses
                    }
                }
                return
            }
        }
        
        // Fallback: a failed message found by messageId is marked as sent
        if (messageId != null) {
            val fallbackMessage = chatWindow.getMessageDataWithID(messageId)
            if (fallbackMessage != null && 
                fallbackMessage.second.deliveryStatus == DeliveryStatus.FAILED) {
                chatWindow.updateDeliveryStatus(
                    messageId,
                    DeliveryStatus.SENT,
                    ChatColors.getDeliveryStatusColor(DeliveryStatus.SENT)
                )
            }
        }
    }

    /**
     * This uses the retry layout, which is separate from progressBar, the bar driven by
     * setLoaderVisibility.
     */
    override fun showNoContent(retryLayoutData: ChatSDKNoContentViewData) {
        retryLayout.setData(retryLayoutData)
    }

    override fun setLoaderVisible(isVisible: Boolean) {
        // Only the retry layout's own progress indicator changes here; progressBar is untouched.
        retryLayout.setProgressBarVisibility(isVisible)
    }

    fun setLoaderVisibility(value: Int) {
        // Returning early when nothing changes keeps a repeated value from logging another event.
        if (value == progressBar.visibility) {
            return
        } else {
            progressBar.visibility = value
            // INVISIBLE and GONE both log as gone.
            if (value != View.VISIBLE) {
                ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_LOADER_GONE", instanceId = instanceId)
            } else {
                ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_LOADER_VISIBLE", instanceId = instanceId)
            }
        }
    }
}
