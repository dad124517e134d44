package com.zomato.chatsdk.activities.fragments

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.AudioInputBottomSheetChatSDKFragment
import com.zomato.chatsdk.chatcorekit.network.request.BotAnswerBluePrint
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatHeaderData
import com.zomato.chatsdk.chatcorekit.network.response.ChatSnippetResponseData
import com.zomato.chatsdk.chatcorekit.network.response.GetMessageResponse
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatResponseParserUtils
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.ChatSnippetResponseType
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.ActionableIcon
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.data.AudioBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.ChatHeaderType1Data
import com.zomato.chatsdk.chatuikit.data.DocBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageNetworkState
import com.zomato.chatsdk.chatuikit.data.JourneyResponseMessageBubbleData
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.data.TextBubbleData
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.repositories.data.PDFSelectData
import com.zomato.chatsdk.repositories.data.SendLocationData
import com.zomato.chatsdk.utils.ChatCacheDirUtils
import com.zomato.chatsdk.utils.helpers.openPdfViewer
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import java.util.ArrayList

class ChatMainWindowFragment : MediaPickerFragment(), ChatScreenView,
    MqttSubscriber, ChatHeaderType1VH.ChatHeaderType1Interaction, AttachmentSendListener {
    lateinit var chatWindow: ChatWindow
    var feedbackLayout: FrameLayout? = null
    var bottomBannerContainer: LinearLayout? = null
    var chatInputSnippet: ChatInputSnippet? = null
    var roundedImage: ZRoundedImageView? = null
    var actionListener: ActionListener? = null
    var titleText: ZTextView? = null
    var iconText: ZIconFontTextView? = null
    var noContentView: ChatSDKNoContentView? = null
    var viewModel: ChatSDKMainActivityVM? = null

    lateinit var bottomActionBanner: BottomActionBannerSnippet

    var isActionableBannerVisible = false
    var isInitialized = false
    var errorVisible = false
    var footerVisible = false

    /**
     * Hide/Show Actionable Banners
     */
    fun setActionableBannerVisibility(visible: Boolean, persist: Boolean) {
        // Events are logged only when the requested state differs from the stored flag. A call
        // with persist = false changes the view but not the flag, so a later call compares against
        // the last persisted state.
        if (isActionableBannerVisible != visible) {
            if (visible) {
                ZChatSDKLogger.trackJumboLogs(
                    "ACTIONABLE_BANNER_VISIBLE", hashMapOf("actionableBannerType" to (bottomActionBanner.tag as? String).toString())
                )
            } else {
                ZChatSDKLogger.trackJumboLogs(
                    "ACTIONABLE_BANNER_GONE", hashMapOf("actionableBannerType" to (bottomActionBanner.tag as? String).toString())
                )
            }
        }

        if (persist) {
            isActionableBannerVisible = visible
        }

        bottomActionBanner.visibility = if (visible) View.VISIBLE else View.GONE

        // While chat is not visible the banner is always forced to GONE, overriding the request.
        // The flag above has already been updated, so the requested state is kept.
        if (viewModel?.isChatVisible?.value != true) {
            bottomActionBanner.visibility = View.GONE
        }
    }

    /**
     * Removes any existing bubble with the same messageId and republishes the list before sending
     * again, so a resent message is not shown twice.
     */
    fun sendBubbleMessage(data: BaseBubbleData) {
        val messageId = data.messageId
        viewModel?.let {
            it.messageRepository.removeMessage(messageId, true)
            it.chatItemsLiveData.value = Pair(0, it.chatItemsProvider.getItems())
        }
        updateSendButtonState(null)

        viewModel?.let {
            when (data) {
                is TextBubbleData -> {
                    if(data.owner?.ownerType == OwnerType.ZIA_SENDER) {
                        val associatedParentInternalMessageId = data.ziaBaseMetaData?.associatedParentInternalMessageId
                        val ttl = data.ziaBaseMetaData?.ttl
                        val isPrimaryZiaMessage = data.ziaBaseMetaData?.isPrimaryZiaMessage
                        // All three Zia fields must be present. If any is null, nothing is sent
                        // for this bubble.
                        if (associatedParentInternalMessageId != null && ttl != null && isPrimaryZiaMessage != null) {
                            it.sendZiaMessage(
                                null,
                                null,
                                data.messageId,
                                associatedParentInternalMessageId,
                                ttl.toLong(),
                                isPrimaryZiaMessage,
                                data.ziaBaseMetaData?.ziaOptionData as? BotAnswerBluePrint,
                                data.text?.text
                            )
                        }
                    } else {
                        it.sendTextMessage(
                            data.replyData,
                            null,
                            data.text.text ?: "",
                            data.messageId,
                            null,
                            null
                        )
                    }
                }

                is ImageBubbleData -> {
                    // Only TO_BE_UPLOADED and LOCATION images are sent again. Every other network
                    // state does nothing.
                    when (data.imageNetworkState) {
                        ImageNetworkState.TO_BE_UPLOADED -> {
                            // Without image metadata there is nothing to upload, so the send is
                            // skipped.
                            data.imageBubbleMetaData?.let { imageBubbleMetaData ->
                                it.sendImage(
                                    imageBubbleMetaData,
                                    data.text?.text,
                                    data.messageId,
                                    data.replyData,
                                    data.ziaBaseMetaData?.associatedParentInternalMessageId,
                                    null,
                                    data.localMediaType,
                                    data.processed
                                )
                            }
                        }

                        ImageNetworkState.LOCATION -> {
                            val locationData = SendLocationData(
                                data.image.url,
                                data.locationLatitude?.toDouble() ?: 0.0,
                                data.locationLongitude?.toDouble() ?: 0.0
                            )
                            it.sendLocation(
                                locationData,
                                data.text?.text ?: "",
                                data.replyData,
                                null
                            )
                        }

                        else -> {
                            // no-action
                        }
                    }
                }

                is AttachmentBubbleData -> {
                    // A null media list sends nothing at all.
                    data.mediaList?.let { datalist ->
                        val attachmentMetaList = ArrayList<MediaMetaData>().apply {
                            datalist.forEachIndexed { _, genericMediaData ->
                                genericMediaData.mediaMetaData?.apply {
                                    processed = genericMediaData.isProcessed
                                    duration = genericMediaData.mediaMetaData?.duration
                                    add(this)
                                }
                            }
                        }
                        it.sendAttachments(attachmentMetaList, data.text?.text ?: "", data.messageId, data.replyData, data.ziaBaseMetaData?.associatedParentInternalMessageId, null)
                    }
                }

                is AudioBubbleData -> {
                    data.audioMetaData?.let { mediaMetaData ->
                        val audioData = AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentSubmitData(data.ziaBaseMetaData?.associatedParentInternalMessageId
                            ,data.path, mediaMetaData
                        )
                        it.sendAudio(
                            audioData,
                            data.text?.text,
                            data.replyData,
                            null,
                        )
                    }
                }

                is DocBubbleData -> {
                    val pdfData = PDFSelectData(data.path ,
                        data.docMediaData , data.displayFileName , null)
                    it.sendDocument(
                        pdfData,
                        data.text?.text ?: "",
                        data.ziaBaseMetaData?.associatedParentInternalMessageId,
                        data.replyData,
                        null
                    )
                }

                is JourneyResponseMessageBubbleData -> {
                    // The form data is turned into a Gson JSON tree and then parsed as
                    // ChatSnippetResponseData. Any failure is logged and yields null, which skips
                    // the send below.
                    val serverSnippetData: ChatSnippetResponseData? =
                        data.formData?.let { formData ->
                            val type = ChatSnippetResponseType().type
                            try {
                                val gson = ChatResponseParserUtils.GSON
                                gson.fromJson<ChatSnippetResponseData>(gson.toJsonTree(formData).asJsonObject, type)
                            } catch (e: Exception) {
                                ZChatSDKLogger.logAndPrintException(e)
                                null
                            }
                        }

                    // Both the messageId and the parsed snippet are required. Otherwise no snippet
                    // response is sent.
                    if(data.messageId != null && serverSnippetData!=null) {
                        it.sendSnippetResponse(
                            context,
                            data.messageId!!,
                            data.ziaBaseMetaData?.associatedParentInternalMessageId,
                            serverSnippetData,
                            data.apiCallActionData,
                            data.payloadArgs
                        )
                    }

                }

                else -> {
                }
            }
        }

    }

    fun setBottomImageVisibility(visible: Boolean) {
        // Events are logged only on an actual change of footerVisible.
        if (footerVisible != visible) {
            if (visible) {
                ZChatSDKLogger.trackJumboLogs("BOTTOM_IMAGE_VISIBLE")
            } else {
                ZChatSDKLogger.trackJumboLogs("BOTTOM_IMAGE_GONE")
            }
        }
        // The requested state is stored even when chat is hidden, so it reflects intent rather
        // than what is shown on screen.
        footerVisible = visible
        if (visible) {
            bottomBannerContainer?.visibility = View.VISIBLE
            roundedImage?.visibility = View.VISIBLE
        } else {
            bottomBannerContainer?.visibility = View.GONE
            roundedImage?.visibility = View.GONE
        }
        // While chat is not visible the container and image are always hidden, whatever was
        // requested.
        if (viewModel?.isChatVisible?.value != true) {
            bottomBannerContainer?.visibility = View.GONE
            roundedImage?.visibility = View.GONE
        }
    }


    fun openPdfFile(key: String) {
        // This returns early when the fragment is detached or its activity is finishing or
        // destroyed, so the viewer is never opened on a dead activity.
        val localContext = (if (isAdded) this else null)?.activity ?: return
        if (localContext.isFinishing || localContext.isDestroyed) return
        ZChatSDKLogger.trackJumboLogs("PDF_VIEW_REQUESTED", hashMapOf("fileName" to key))
        localContext.openPdfViewer(ChatCacheDirUtils.getCacheFile(key))
    }

    /**
     * The holder is created on first access, so the header view is not built until it is needed.
     */
    val headerViewHolder: ChatHeaderType1VH by lazy {
        createHeaderVH(this)
    }

    override fun setHeaderData(headerData: ChatHeaderData) {
        headerViewHolder.bind(
            ChatHeaderType1Data(
                title = headerData.title,
                subtitle = headerData.subtitle,
                leftImage = headerData.profileImage,
                rightIcons = headerData.rightIcons?.map {
                    ActionableIcon(
                        icon = it.icon,
                        actionData = it.iconAction
                    )
                } ?: emptyList(),
                bottomCornerRadius = headerData.bottomRadius,
                topCornerRadius = headerData.topRadius,
                tagData = headerData.tagData
            )
        )
    }

    companion object {

        @JvmStatic
        fun handleChatResponse(fragment: ChatMainWindowFragment, response: ChatCoreBaseResponse<GetMessageResponse>) {
            // PROGRESS needs no handling here.
            when(response.status) {
                ChatCoreApiStatus.PROGRESS -> {
                }
                ChatCoreApiStatus.SUCCESS -> {
                    // Actions and session updates are applied independently. Either may be absent
                    // without affecting the other.
                    response.data?.actions?.let {
                        fragment.performActions(it, ActionOrigin.GENERIC_ACTIONABLE)
                    }
                    response.data?.session?.let {
                        fragment.viewModel?.updateSessionChannel(it)
                    }
                }
                ChatCoreApiStatus.ERROR -> {
                    if (fragment.viewModel?.isChatVisible?.value == true) {
                        // The failure toast is shown only when the top pagination loader was
                        // visible, meaning a page load was in flight. The loader is disabled
                        // either way.
                        if (fragment.chatWindow.paginationLoaderVisibility) {
                            // If the application context is null, the toast text falls back to an
                            // empty string.
                            fragment.activity?.showToast(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_get_message_failed) ?: "")
                        }
                        fragment.chatWindow.disablePaginationLoaderAtTop()
                    }
                    // This runs whether or not chat is visible.
                    fragment.handleErrorResponse(response.error?.backendErrorResponse, false)
                }
                ChatCoreApiStatus.REVALIDATE -> {
                    // REVALIDATE asks the listener to refresh. Nothing happens when no listener is
                    // set.
                    fragment.actionListener?.onRefresh()
                }
            }
        }

        @JvmStatic
        fun handleToggleEvent(fragment: ChatMainWindowFragment, isToggled: Boolean?) {
            // A null value throws NullPointerException, so callers must only post non-null toggle
            // states.
            updateConnectivityBanner(isToggled!!, fragment)
        }

        @JvmStatic
        fun handleMessageCount(fragment: ChatMainWindowFragment, integer: Int?) {
            // A null count throws NullPointerException.
            val count = integer!!

            // The count and loader are updated only while chat is not visible.
            if (fragment.viewModel?.isChatVisible?.value != true) {
                fragment.setLoaderVisibility(View.GONE)
                fragment.updateMessageCount(count)
            }
        }

        // Forwards an observed value to the given callback.
        @JvmStatic
        fun invokeObserver(function: (Any?) -> Unit, value: Any?) {
            function(value)
        }
    }
}
