package com.zomato.chatsdk.activities.fragments

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.chatcorekit.network.response.AppConfigs
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatcorekit.network.response.FileUploadActionContent
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.DataMessageBubbleContent
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.SnippetMessageData
import com.zomato.chatsdk.chatuikit.data.UploadSource
import com.zomato.chatsdk.chatuikit.helpers.ScrollType
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.QuickPillsSnippet
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.viewmodels.helpers.LocalMediaFile
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.chatsdk.views.FeedbackRateView
import com.zomato.lifecycle.observeNullable
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.molecules.FlowLayout
import com.zomato.ui.atomiclib.utils.rv.data.UniversalRvData
import java.util.UUID

/**
 * Chat screen fragment that hosts the chat window, the input snippets and the media picker, and
 * receives MQTT and attachment callbacks.
 */
class ChatMainWindowFragment : MediaPickerFragment(),
    ChatScreenView, MqttSubscriber, ChatHeaderType1VH.ChatHeaderType1Interaction,
    AttachmentSendListener {

    var actionListener: ChatFragmentListener? = null
    var footerVisible: Boolean = false
    var csatBannerVisible: Boolean = false
    var chatFormVisible: Boolean = false
    lateinit var chatFormLayout: LinearLayout
    var progressBar2: ProgressBar? = null
    var errorStateBanner: ErrorStateBannerView? = null
    var flowLayout: FlowLayout? = null
    lateinit var footerText: ZTextView

    var newMessageIcon: ZIconFontTextView? = null
    var dropDownIconLayout: LinearLayout? = null
    var quickPills: QuickPillsSnippet? = null
    var feedbackLayout: FrameLayout? = null
    var feedbackRateView: FeedbackRateView? = null
    var feedbackText: ZTextView? = null
    var closingText: ZTextView? = null
    var feedbackProgress: FrameLayout? = null
    var viewModel: ChatSDKMainActivityVM? = null
    var emptyText: ZTextView? = null
    var toolbar: Toolbar? = null
    var appBarLayout: AppBarLayout? = null
    lateinit var chatWindow: ChatWindow

    var messageInputSnippet: BaseMessageInputSnippet? = null
    var chatInputSnippet: ChatInputSnippet? = null
    lateinit var ticketInputSnippet:  TicketInputSnippet
    var noContentView: ChatSDKNoContentView? = null
    var inputLayout: FrameLayout? = null
    var iconText: ZIconFontTextView? = null
    var titleText: ZTextView? = null
    var issueStatusType:CreateIssueStatusType? = null
    var fileUploadContent: FileUploadActionContent? = null

    fun clearFormAndScrollToBottom() {
        // Does nothing unless the fragment is attached and its activity is neither finishing nor
        // destroyed, so the child transaction and chat window calls never run on a dead screen.
        this.takeIf { it.isAdded }?.activity
            ?.takeIf { !it.isFinishing && !it.isDestroyed }?.let {
                val fragment = childFragmentManager.findFragmentByTag("ChatFormFragment")
                if(fragment != null) {
                    childFragmentManager.beginTransaction()
                        .remove(fragment)
                        .commit()
                }
                // commit() is asynchronous, so this scroll can start before the form fragment is
                // actually removed.
                chatWindow.run {
                    resetScrollLockPosition()
                    scrollToBottom(ScrollType.BETTER_SMOOTH)
                }
            }
    }

    /**
     * Every observer is bound to this fragment's lifecycle rather than its view's, so it stays
     * active until the fragment itself is destroyed.
     */
    fun observeViewModel() {
        viewModel?.ziaChildVisibilityLiveData?.observeNullable(this, ::updateZiaChildVisibility)
        viewModel?.ziaSubmitResultLiveData?.observeNullable(this, ::onZiaSubmitResult)
        viewModel?.requestActionLiveData?.observeNullable(this, ::handleRequestAction)
        viewModel?.sendMessageResultLiveData?.observeNullable(this, ::onSendMessageResult)
        viewModel?.messageSendResponseLiveData?.observeNullable(this, ::handleMessageSendResponse)
        viewModel?.apiResponseLiveData?.observeNullable(this, ::handleApiResponse)
        viewModel?.chatResponseLiveData?.observeNullable(this, ::handleChatResponse)

        viewModel?.appConfigsLiveData?.observeNullable(this) { configs: AppConfigs? ->
            applyChatWindowConfig(configs)
        }
        viewModel?.startupReadyLiveData?.observeNullable(this, ::onStartupReady)
        viewModel?.messageListLiveData?.observeNullable(this, ::updateMessageList)
        // The Boolean in the pair is passed straight to addChatBubblesToEnd along with the
        // filtered list.
        viewModel?.updateBubblesLiveData?.observeNullable(this) { updateBubblesData: Pair<Boolean, MutableList<UniversalRvData>> ->
            val filteredList = updateBubblesData.second
                .filter {
                    // Bubbles whose messageId is already in the chat window are dropped, so a
                    // repeated delivery never shows twice.
                    if(it is BaseBubbleData){
                        chatWindow.getMessageDataWithID(it.messageId) == null
                    }else{
                        // Non-bubble items are kept, except snippet and data message content,
                        // which never reach the window through this path.
                        it !is SnippetMessageData && it !is DataMessageBubbleContent
                    }
                }.map {
                    it
                }
            chatWindow.addChatBubblesToEnd(filteredList, updateBubblesData.first)
        }
        viewModel?.downloadResultLiveData?.observeNullable(this){ onDownloadResult(it.first, it.second) }
        viewModel?.videoMessageLiveData?.observeNullable(this)
        { (mqttData, payload) ->
            onVideoMessageReceived(mqttData, payload)
        }
        viewModel?.toggleEventLiveData?.observeNullable(this, ::handleToggleEvent)
        viewModel?.errorBannerHelper?.errorStateBannerLiveData?.observeNullable(this, ::applyErrorStateData)
        viewModel?.sessionChannelLiveData?.observeNullable(this, ::handleSessionChannel)
        viewModel?.selectedActionsLiveData?.observeNullable(this, ::onActionsSelected)
        viewModel?.selectedIndexLiveData?.observeNullable(this, ::onSelectedIndex)
        viewModel?.countEventLiveData?.observeNullable(this, ::handleCountEvent)
        viewModel?.mediaDownloadHelper?.mediaDownloadResultLiveData?.observeNullable(this) { (messageId, response) ->
            handleMediaDownloadResult(messageId, response)
        }
        viewModel?.uploadCompleteLiveData?.observeNullable(this, ::handleUploadComplete)
        viewModel?.hideLoaderLiveData?.observeNullable(this, ::hideLoaderOnFragment)
        viewModel?.mqttDisconnectedLiveData?.observeNullable(this, ::handleMqttDisconnected)
        viewModel?.csatResponseLiveData?.observeNullable(this, ::handleCsatResponse)
        viewModel?.localMediaListLiveData?.observeNullable(this, ::updateMediaPreviews)
        viewModel?.sendMessageWithAttachmentLiveData?.observeNullable(this, ::handleSendMessageResult)
    }

    /**
     * The ticket input keeps its own media list in the view model. Any other input hands the
     * selection to the listener for preview.
     */
    override fun onMediaSelected(imagesUris: ArrayList<String>, statusType: Int?){
        if (messageInputSnippet == ticketInputSnippet) {

            var LocalListData = viewModel?.localMediaListLiveData?.value

           // Only gallery items count as deselected; items from other upload sources never trigger
           // a removal.
           val deleteData = LocalListData?.firstOrNull {(it as? LocalMediaItemData)?.uploadSource == UploadSource.GALLERY && !imagesUris.any { uri -> uri == it.uri } }
            if(deleteData!=null){
                // Drops the first item whose uri is no longer among the selected ones
                val removeData = LocalListData?.firstOrNull { !imagesUris.any { uri -> uri == it.uri } }
                (LocalListData as MutableCollection<BaseLocalMediaData?>).remove(removeData)
            }
            // Only new uris are added, so items already in the list keep their ids. Example: list
            // [a, b] and selection [b, c] removes a and adds only c.
            val addList = mutableListOf<String>()
            for(newUri in imagesUris){
                if(LocalListData?.firstOrNull { it.uri == newUri }==null){
                    addList.add(newUri)
                }
            }
            if(LocalListData!=null){
                // Each new item gets a random UUID as its id.
                LocalListData.addAll(ChatMediaUtils.buildLocalMediaItems(context,
                        addList.map { LocalMediaFile(UUID.randomUUID().toString(), it, null) },
                        addList.lastIndex,
                        UploadSource.GALLERY) as List<LocalMediaItemData>)
            }

            // Assigning the list back, even though it was changed in place, makes LiveData notify
            // its observers, including updateMediaPreviews.
            viewModel?.localMediaListLiveData?.value = LocalListData
        } else {
            // An empty selection sends nothing to the listener.
            if (imagesUris.isNotEmpty()) {
                val source = ImagePreviewFragment.ImageSource.LIBRARY
                // Bot issues take their limits from fileUploadContent and fall back to
                // ChatSdkConfig. Other issues always use the SDK config, with a minimum count of
                // 1.
                var mediaCount = if (issueStatusType == CreateIssueStatusType.bot) {
                    fileUploadContent?.minUploadCount ?: 1
                } else 1
                var maxLimit = 1

                // For a bot issue without maxUploadCount the limit stays at 1, not the SDK
                // maximum.
                if (issueStatusType == CreateIssueStatusType.bot) {
                    fileUploadContent?.maxUploadCount?.let { maxLimit = it }
                } else {
                    maxLimit = ChatSdkConfig.imageVideoMaxSelectable
                }

                // Media types and duration bounds fall back to the library and SDK defaults
                // whenever the bot content leaves them null.
                val mediaType = ChatMediaUtils.getChooseType(
                    (if (issueStatusType== CreateIssueStatusType.bot) fileUploadContent?.mediaTypes
                    else {
                        null
                    }) ?: ChatSdkConfig.libraryConfig.allowedMediaTypes)

                val maxDuration = ((if (issueStatusType== CreateIssueStatusType.bot)   fileUploadContent?.maxDuration
                    else {null}) ?: ChatSdkConfig.maxDuration)

                val minDuration = ((if (issueStatusType == CreateIssueStatusType.bot) fileUploadContent?.minDuration
                    else{null}) ?: ChatSdkConfig.minDuration)

                actionListener?.onImagesSelected(source, maxLimit, mediaCount, imagesUris, messageInputSnippet?.getInputText().toString(), null, statusType, mediaType,maxDuration,minDuration)
            }
        }
    }

}
