package com.zomato.chatsdk.activities.fragments

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatcorekit.network.response.FileUploadActionContent
import com.zomato.chatsdk.chatcorekit.network.response.StartSessionResponse
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.BottomSheetDragController
import com.zomato.chatsdk.chatsdk.ChatColors
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatSdkUtils
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.UploadSource
import com.zomato.chatsdk.chatuikit.data.ZiaChildVisibility
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.helpers.ScrollType
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.ExpandableBanner
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.viewmodels.helpers.LocalMediaFile
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.molecules.FlowLayout
import java.util.UUID
import kotlin.jvm.functions.Function1

class ChatMainWindowFragment :
    MediaPickerFragment(), ChatScreenView, MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    AttachmentSendListener {

    lateinit var chatWindow: ChatWindow
    lateinit var ticketInputSnippet: TicketInputSnippet
    lateinit var appbarLayoutToolBar: Toolbar
    lateinit var feedbackLayout: FrameLayout
    var messageInputSnippet: BaseMessageInputSnippet? = null
    var chatInputSnippet: ChatInputSnippet? = null
    lateinit var retryLayout: ChatSDKNoContentView

    var actionListener: ChatFragmentListener? = null

    var fileUploadContent: FileUploadActionContent? = null

    var expandableBanner: ExpandableBanner? = null
    var flowLayout: FlowLayout? = null
    var newMessageBar: LinearLayout? = null

    lateinit var chatFormLayout: LinearLayout
    var chatFormController: BottomSheetDragController? = null

    var viewModel: ChatSDKMainActivityVM? = null

    var canSendMessage: Boolean = false
    var footerVisible: Boolean = false
    var expandableBannerVisible: Boolean = false
    var csatBannerVisible: Boolean = false
    var chatFormVisible: Boolean = false

    var issueStatusType: CreateIssueStatusType? = null

    override val isLoaderVisible: Boolean
        get() = retryLayout.progressBarVisibility

    override fun onImagesCaptured(imagesUris: ArrayList<String>, orientation: Int?) {
        // Ticket mode appends camera captures to the pending media list instead of opening the
        // image preview flow.
        if (messageInputSnippet == ticketInputSnippet) {
            val existingImages = viewModel?.baseLocalMediaLiveData?.value
            existingImages?.let { list ->
                val localFiles =
                    imagesUris.map { uri -> LocalMediaFile(UUID.randomUUID().toString(), uri, null) }
                // The list is changed in place, so observers are only told by the reassignment
                // below.
                list.addAll(
                    ChatMediaUtils.buildLocalMediaItems(
                        context = context,
                        localFiles = localFiles,
                        maxCount = imagesUris.lastIndex,
                        uploadSource = UploadSource.CAMERA
                    )
                )
            }
            // Setting the same list again still notifies LiveData observers. If no list existed,
            // this writes null back and adds nothing.
            viewModel?.baseLocalMediaLiveData?.value = existingImages
        } else {
            // An empty capture sends nothing to the listener.
            if (imagesUris.isNotEmpty()) {
                val imageSource = ImagePreviewFragment.ImageSource.CAMERA
                // Only bot issues take limits from fileUploadContent, falling back to 1. Other
                // issues allow at least 1 and up to the configured maximum.
                val minImageCount = if (issueStatusType == CreateIssueStatusType.bot) {
                    fileUploadContent?.minUploadCount ?: 1
                } else {
                    1
                }
                val maxImageCount = if (issueStatusType == CreateIssueStatusType.bot) {
                    fileUploadContent?.maxUploadCount ?: 1
                } else {
                    ChatSdkConfig.imageVideoMaxSelectable
                }

                // A null here falls back to the camera config's allowed media types.
                val mediaType =
                    if (issueStatusType == CreateIssueStatusType.bot) fileUploadContent?.mediaTypes
                    else null

                val chooseType = ChatMediaUtils.getChooseType(
                    mediaTypes = mediaType ?: ChatSdkConfig.cameraConfig.allowedMediaTypes
                )

                // Durations follow the same rule as counts: bot limits first, then the SDK-wide
                // defaults.
                val maxDuration =
                    if (issueStatusType == CreateIssueStatusType.bot) fileUploadContent?.maxDuration
                    else null
                val minDuration =
                    if (issueStatusType == CreateIssueStatusType.bot) fileUploadContent?.minDuration
                    else null

                actionListener?.onImagesSelected(
                    imageSource,
                    maxImageCount,
                    minImageCount,
                    imagesUris,
                    messageInputSnippet?.inputText.toString(),
                    null,
                    orientation,
                    chooseType,
                    maxDuration ?: ChatSdkConfig.maxDuration,
                    minDuration ?: ChatSdkConfig.minDuration
                )
            }
        }
    }

    fun updateChatFormVisibility(show: Boolean) {
        // The requested state is stored even when the layout stays hidden, so it can be applied
        // again later.
        chatFormVisible = show

        // The form is shown only if it was requested, the drag controller is expanded, and the
        // feature flag LiveData is true. A missing controller or flag counts as false.
        val canShowChatForm = show && chatFormController?.isExpanded == true
        chatFormLayout.isVisible = canShowChatForm && viewModel?.chatFormEnabledLiveData?.value == true
    }

    fun markMessageFailed(localUUID: String?) {
        val messageData = chatWindow.getMessageDataWithID(localUUID)
        val messageInfoData = messageData?.second
        // Only a message still marked SENDING is switched to failed. Any other state means
        // delivery already succeeded through MQTT, so the message is left as it is and only a
        // separate event is logged.
        if (messageInfoData?.deliveryStatus == DeliveryStatus.SENDING) {
            chatWindow.markFailedDelivery(
                localUUID,
                ChatColors.getDeliveryStatusColor(DeliveryStatus.SENDING),
                ChatSdkConfig.messageInfoConfig?.shouldHideLeftIcon == true
            )
            ZChatSDKLogger.trackJumboLogs(
                eventName = "SEND_MESSAGE_API_FAILED",
                messageId = messageInfoData.internalMessageId,
                isNetworkConnected = ChatSdkUtils.isNetworkConnected().toString(),
                status = issueStatusType?.toString()
            )
        } else {
            ZChatSDKLogger.trackJumboLogs(
                eventName = "SEND_MESSAGE_API_FAILED_AFTER_MQTT_SUCCESS",
                messageId = messageInfoData?.internalMessageId,
                isNetworkConnected = ChatSdkUtils.isNetworkConnected().toString(),
                status = issueStatusType?.toString()
            )
        }

    }

    companion object {

        /**
         * The header is attached straight into the toolbar, with the fragment as its interaction
         * listener. appbarLayoutToolBar must already be initialized.
         */
        fun createHeaderVH(viewStub: ChatMainWindowFragment): ChatHeaderType1VH =
            ChatHeaderType1VH(
                LayoutInflater.from(viewStub.context)
                    .inflate(R.layout.layout_header_type1, viewStub.appbarLayoutToolBar, true),
                viewStub
            )

        @Suppress("UNCHECKED_CAST")
        fun <T> Function1<T, Unit>.invokeCallback(value: T) {
            this(value)
        }

        /**
         * Scrolls first, then hides the given view.
         */
        fun ChatMainWindowFragment.scrollToBottomAndHide(layout: View) {
            this.chatWindow.scrollToBottom(ScrollType.BETTER_SMOOTH)
            layout.visibility = View.GONE
        }

        fun ChatMainWindowFragment.updateZiaChildVisibility(pair: Pair<String, ZiaChildVisibility>) =
            this.chatWindow.updateZiaChildVisibility(pair.first, pair.second)

        /**
         * Each status sets the restart loader, feedback layout and flags for the next step.
         */
        fun ChatMainWindowFragment.handleApiResponse(response: ChatCoreBaseResponse<StartSessionResponse>) =
            when (response.status) {
                ChatCoreApiStatus.RELOADING -> {
                    // The feedback layout is hidden while reloading. The ERROR branch shows it
                    // again if the CSAT banner was visible.
                    feedbackLayout.visibility = View.GONE
                    setRestartChatLoading(true)
                }

                ChatCoreApiStatus.LOADED -> {
                    setRestartChatLoading(false)
                    // These flags are reset before the actions run, so the actions can set them
                    // again.
                    canSendMessage = false
                    csatBannerVisible = false
                    response.data?.session?.let {
                        viewModel?.updateSessionChannel(it)
                    }
                    response.data?.actions?.let {
                        performActions(it, ActionOrigin.GENERIC_ACTIONABLE)
                    }
                }

                ChatCoreApiStatus.ERROR -> {
                    val errorResponse = response.error?.backendErrorResponse
                    handleErrorResponse(errorResponse, false)
                    // The toast shows an empty string when no application context is available.
                    activity?.showToast(
                        ChatSdk.getApplicationContext()?.resources?.getString(R.string.chat_sdk_retry_toast)
                            ?: ""
                    )
                    if (csatBannerVisible) {
                        feedbackLayout.visibility = View.VISIBLE
                    }
                    setRestartChatLoading(false)
                }

                // An ended chat is handed to the listener to refresh. Loader state is left
                // unchanged here.
                ChatCoreApiStatus.CHAT_ENDED -> {
                    this.actionListener?.onRefresh()
                }
            }
    }
}
