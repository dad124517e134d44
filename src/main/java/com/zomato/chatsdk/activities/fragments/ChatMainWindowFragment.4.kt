package com.zomato.chatsdk.activities.fragments

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ConversationResponse
import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.BotMessageExceptionHandler
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatSdkUtils
import com.zomato.chatsdk.chatsdk.ChatWindowCallbacks
import com.zomato.chatsdk.chatsdk.FragmentChatWindowInteraction
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatsdk.WebviewFallbackLauncher
import com.zomato.chatsdk.chatsdk.getJumpRecentBgColor
import com.zomato.chatsdk.chatsdk.getJumpRecentBorderColor
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.ActionableIcon
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.ChatHeaderType1Data
import com.zomato.chatsdk.chatuikit.data.ErrorStateBannerData
import com.zomato.chatsdk.chatuikit.data.QuickPillsItemData
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.helpers.getAtopColorFilter
import com.zomato.chatsdk.chatuikit.helpers.setRectangularBackground
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.QuickPillsSnippet
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerSnippet
import com.zomato.chatsdk.notification.ChatSdkNotificationUtil
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.molecules.FlowLayout
import com.zomato.ui.atomiclib.utils.setCircleShape
import com.zomato.ui.atomiclib.utils.setIconData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatMainWindowFragment : MediaPickerFragment(), ChatScreenView, MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction, AttachmentSendListener {
    lateinit var quickPills: QuickPillsSnippet
    lateinit var topInfoBanner: TopInfoBannerSnippet
    lateinit var loaderProgressBar: ProgressBar
    lateinit var customBottomBanner: CustomBottomBannerSnippet
    var viewModel: ChatSDKMainActivityVM? = null
    var actionListener: ActionListener? = null
    var inputInteraction: FragmentChatWindowInteraction? = null
    var isFirstLoadDone: Boolean = false
    lateinit var appBarLayout: AppBarLayout
    var isInitialized: Boolean = false
    lateinit var chatWindow: ChatWindow
    var expandableBannerVisible: Boolean = false
    lateinit var retryLayout: ChatSDKNoContentView
    lateinit var progressBar: ProgressBar
    lateinit var errorStateBannerProgressBar: ProgressBar
    lateinit var errorStateBanner: ErrorStateBannerView
    lateinit var flowLayout: FlowLayout
    lateinit var restartChatLink: ZTextView
    lateinit var newMessageLayout: LinearLayout
    lateinit var newMessageIcon: ZIconFontTextView
    lateinit var dropDownIconLayout: LinearLayout
    lateinit var dropDownIcon: ZIconFontTextView
    val headerViewHolder by lazy { createHeaderVH(this) }
    val pendingActionContents = arrayListOf<RequestActionContent>()
    val chatInteractionCallbacks: ChatWindowCallbacks

    fun setupViews() {
        // Notifications for this conversation are cleared when the screen is set up. This is
        // skipped when there is no conversation id.
        viewModel?.initData?.conversationId?.let { ChatSdkNotificationUtil.cancelConversationNotifications(it) }

        // Header is built from the conversation passed in the arguments; without it the app bar is hidden
        val headerData = viewModel?.let {
            (arguments?.getSerializable("ARG_CONVERSATION") as? ConversationResponse)
                ?.let { conversationResponse ->
                    var participantNames = ""
                    // A separator follows every name except the last: names "A", "B", "C" give "A,
                    // B, C". A null participant list gives an empty subtitle.
                    conversationResponse.participants?.forEachIndexed { index, participant ->
                        participantNames += participant.name
                        val participants = conversationResponse.participants
                        if (participants == null || index != participants.lastIndex) {
                            participantNames += ", "
                        }
                    }
                    ChatHeaderType1Data(
                        TextData(conversationResponse.conversationName),
                        TextData(participantNames),
                        conversationResponse.imageUrl?.let { ImageData(it) },
                        listOf(ActionableIcon(IconData("e805", null, null, ColorData("grey", "600")), null))
                    )
                }
        }
        // This is the first access of the lazy header holder, so it is created only when there is
        // header data.
        if (headerData != null) {
            headerViewHolder.bind(headerData)
        } else {
            appBarLayout.visibility = View.GONE
        }

        // Without an input interaction the chat window is never given its callbacks.
        inputInteraction?.let { chatWindow.initInteraction(it, this, chatInteractionCallbacks) }
        // Error and interaction states start cleared before any listener can change them.
        setErrorState(false, false)
        setInteractionState(false, false)

        retryLayout.setInteraction(object : ChatSDKNoContentView.ChatSDKNoContentViewInteraction {
            override fun onCenterButtonClicked() {
                ZChatSDKLogger.trackJumboLogs("RETRY_SCREEN_BUTTON_CLICKED",
                        hashMapOf("screen_name" to "chat_screen"))
                setInteractionState(false, false)
                // Hides the chat layout unless connectivity is known to be true, so a null flag
                // counts as offline.
                if (viewModel?.connectivityFlag?.value != true) {
                    setChatLayoutHidden(true)
                }

                // A detached fragment or a finishing or destroyed activity stops here, after the
                // interaction state and layout changes above have already been applied. The
                // downtime form and the restart both need a live activity.
                if (!isAdded) return
                val currentActivity = activity ?: return
                if (currentActivity.isFinishing || currentActivity.isDestroyed) return
                viewModel?.let { vm ->
                    if (vm.webviewFallbackEnabled) {
                        WebviewFallbackLauncher.openDowntimeForm(currentActivity, initDataId)
                    } else {
                        val payloadArgs = ChatCoreResourceUtils.getChatCoreData()?.payloadArgs
                        vm.startConversation(payloadArgs)
                    }
                }
            }

            override fun onBottomButtonClicked() {
                actionListener?.onStatusChanged(-1)
            }
        })

        // Both spinners take the accent colour. A bar with no indeterminate drawable is left
        // untinted.
        progressBar.indeterminateDrawable?.colorFilter = getAtopColorFilter(ChatUiKit.getAccentColor(context))
        errorStateBannerProgressBar.indeterminateDrawable?.colorFilter = getAtopColorFilter(ChatUiKit.getAccentColor(context))

        restartChatLink.setOnClickListener {
            onRestartClicked(it)
        }

        newMessageLayout.setRectangularBackground(
            newMessageLayout.context.getJumpRecentBgColor(),
            strokeColor = newMessageLayout.context.getJumpRecentBorderColor()
        )
        newMessageLayout.setOnClickListener {
            scrollToBottomAndHide(it)
        }
        // The arrow uses the configured jump-recent title colour and falls back to the accent
        // colour when none is set.
        newMessageIcon.setIconData(
            IconData("E8FE"),
            defaultColor = ChatUiKit.getColor(
                newMessageLayout.context,
                ChatSdkConfig.colorConfig?.windowComponents?.jumpRecentControlColor?.titleColor
                    ?: ChatUiKit.getAccentColorData()
            )
        )

        dropDownIconLayout.setCircleShape(
            dropDownIconLayout.context.getJumpRecentBgColor(),
            ChatUiKit.getDimension(R.dimen.size_20),
            ChatUiKit.getDimensionPixelOffset(R.dimen.corner_stroke_one),
            dropDownIconLayout.context.getJumpRecentBorderColor()
        )
        dropDownIconLayout.setOnClickListener {
            scrollToBottomOnClick(it)
        }
        dropDownIcon.setIconData(
            IconData(
                "E8FE", null, null,
                ColorData(null, null, null, null, null, null, BucketData(ColorToken.COLOR_TEXT_DEFAULT))
            ),
            defaultColor = ChatUiKit.getColor(
                dropDownIconLayout.context,
                ChatSdkConfig.colorConfig?.windowComponents?.jumpRecentControlColor?.titleColor
                    ?: ChatUiKit.getAccentColorData()
            )
        )

        errorStateBanner.setInteraction(object : ErrorStateBannerView.ErrorStateBannerInteraction {
            override fun onBannerAction(data: ErrorStateBannerData?) {
                data?.rightButtonData?.clickAction?.let {
                    // The banner's right button action runs first for every banner, including ones
                    // whose key matches no branch below or is null.
                    performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE)
                }

                when(data?.key) {
                    50 -> {
                        // The chat is refreshed before every failed message in the window is
                        // resent.
                        refreshChat()
                        viewModel?.resendFailed(chatWindow.failedMessages, null)
                    }
                    100 -> {
                        // When the network is not connected this key does nothing, so the banner
                        // stays as it is.
                        if (ChatSdkUtils.isNetworkConnected()) {
                            viewModel?.setRetryInProgress(true)
                            updateConnectivityBanner(false)
                        }
                    }
                    200 -> {
                        viewModel?.setRetryInProgress(true)
                    }
                    400 -> {
                        // The pending list is copied and cleared before anything is sent. Content
                        // added to pendingActionContents during these calls stays queued for a
                        // later retry instead of being wiped, and the loop never walks a list that
                        // is changing.
                        val requestAction = ArrayList<RequestActionContent>()
                        requestAction.addAll(pendingActionContents)
                        pendingActionContents.clear()
                        requestAction.forEach {
                            viewModel?.sendRequestAction(it, ActionOrigin.ERROR_STATE_BANNER)
                        }
                    }
                    500 -> {
                        viewModel?.setLoading(false)
                        val lastZiaMessageQuestionId = chatWindow.lastZiaMessageQuestionId
                        // Without a last question id nothing is resent, but loading has already
                        // been cleared above.
                        if (lastZiaMessageQuestionId != null) {
                            var primaryFailedMessage: BaseBubbleData? = null
                            val associatedFailedMessages = ArrayList<BaseBubbleData>()
                            chatWindow.getAllAssociatedMessagesZiaMessages(lastZiaMessageQuestionId)?.forEach { message ->
                                if (message.deliveryStatus == DeliveryStatus.FAILED) {
                                    if (message.ziaBaseMetaData?.isPrimaryZiaMessage == true) {
                                        // If several primary messages failed, only the last one
                                        // found is resent as primary. Earlier ones are dropped
                                        // from this resend.
                                        primaryFailedMessage = message
                                    } else {
                                        associatedFailedMessages.add(message)
                                    }
                                }
                            }
                            // The resend runs in lifecycleScope, so it is cancelled when the
                            // fragment's lifecycle ends.
                            lifecycleScope.launch(
                                Dispatchers.Main + BotMessageExceptionHandler(CoroutineExceptionHandler.Key)
                            ) {
                                // Primary bot message goes first, then the messages tied to it
                                val failedMessages = ArrayList<BaseBubbleData>()
                                primaryFailedMessage?.let { failedMessages.add(it) }
                                failedMessages.addAll(associatedFailedMessages)
                                viewModel?.resendFailed(failedMessages, null)
                            }
                        }
                    }
                }
            }
        })

        quickPills.setInteraction(object : QuickPillsSnippet.QuickPillsSnippetInteraction {
            override fun onPillLongClicked(data: QuickPillsItemData) {
                // A long press only shows the pill text and never performs the pill's action.
                showToast(data.buttonData.text)
            }

            override fun onPillSelected(data: QuickPillsItemData) {
                ZChatSDKLogger.trackJumboLogs("QUICK_PILL_SELECTED", text = data.buttonData.text)
                (data.action as? ChatBaseAction)?.let {
                    performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE)
                }
            }
        })
        topInfoBanner.bringToFront()
        // The app bar is raised last, so it sits above the info banner where the two overlap.
        appBarLayout.bringToFront()
    }
}
