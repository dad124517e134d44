/*
 * Each callback reads the fragment through the getter below, so it sees null once
 * onFragmentCleared has emptied the list; most then return or do nothing, but checkMediaInCache
 * reads only the cache directory and still answers. Calls go on to four places: the fragment, its
 * viewModel, its chatWindow and adapter, and its actionListener (the host). Some state lives
 * across calls. The fragment's interactiveChildData holds a pending interactive choice until a
 * submit sends it. A bubble's shouldDownload flag is changed first and only then drawn again by
 * rebind.
 */
package com.zomato.chatsdk.chatsdk

import android.view.View
import com.bumptech.glide.load.HttpException
import com.zomato.chatsdk.activities.fragments.AddAttachmentFragment
import com.zomato.chatsdk.activities.fragments.ChatMainWindowFragment
import com.zomato.chatsdk.chatcorekit.network.helpers.ChatCoreNetworkConstants
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.data.AudioBubbleData
import com.zomato.chatsdk.chatuikit.data.AudioBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.CacheBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageBubbleCommonDataInterface
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.WebViewBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.data.ZiaInteractiveChildData
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.chatsdk.chatuikit.molecules.data.MediaIconsConfig
import com.zomato.chatsdk.chatuikit.rv.renderers.AudioBubbleVR
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.interaction.BaseChatWindowInteraction
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.utils.ChatCacheDirUtils
import com.zomato.ui.atomiclib.data.zbutton.ZCollapsibleButtonRendererData
import com.zomato.ui.lib.organisms.snippets.imagetext.type27.ImageTextSnippetDataType27

/**
 * Takes every callback of the chat window, its bubbles and its two input snippets, and hands each
 * to the fragment (or, through the fragment, to its host). Once the fragment is cleared from
 * [listeners], callbacks reach no one.
 */
class FragmentChatWindowInteraction(fragment: ChatMainWindowFragment) : BaseChatWindowInteraction {

    /**
     * The fragment is held in a list so onFragmentCleared can drop it with clear(); only the first
     * element is ever read.
     */
    val listeners = arrayListOf(fragment)

    /**
     * The list's first element, or null after clearing. Methods copy it into a local once, so
     * their null check and the calls that follow use the same value.
     */
    private val fragment: ChatMainWindowFragment?
        get() = listeners.firstOrNull()

    override fun onFragmentCleared() {
        listeners.clear()
    }

    override fun onLoadOlderMessages() {
        fragment?.viewModel?.loadChat(true, null)
    }

    override fun onBubbleSwipedForReply(chatBubble: BaseBubbleData) {
        val fragment = fragment ?: return
        // The swipe is logged with the bubble's message id before the reply is attached.
        ZChatSDKLogger.trackJumboLogs(ZChatSDKLogger.SWIPE_FOR_REPLY, hashMapOf("message_id" to chatBubble.messageId))
        // The reply goes out with the next message the user sends.
        fragment.messageInputSnippet?.replyData = ChatBubbleHelper.buildReplyData(chatBubble, true)
    }

    override fun messageSnippetRightIconClicked(text: String, replyData: ReplyData?, rightIconType: ChatInputSnippet.RightIconTypes) {
        val fragment = fragment ?: return
        when (rightIconType) {
            ChatInputSnippet.RightIconTypes.SEND_ICON -> fragment.sendMessage(text, replyData)
            // Audio messages record; otherwise the mic is voice to text.
            ChatInputSnippet.RightIconTypes.AUDIO_ICON -> if (ChatSdkConfig.audioConfig.isEnabled == true) {
                // The typed text and the pending reply go to the audio sheet with the bubble
                // sheet's data.
                fragment.actionListener?.showAudioInputBottomSheet(ChatInputDataFactory.buildAudioBottomSheetFragmentData(), text, replyData, null)
            } else {
                // The flag is set before the host is asked for voice input, so it is already true
                // when the host answers.
                fragment.viewModel?.voiceInputTypeClicked = true
                fragment.actionListener?.onVoiceInputRequested()
            }
        }
    }

    /**
     * Goes through the same path as the attachment row, taking the interface's defaults for the
     * selected list and the media configs.
     */
    override fun onPreviewIconClicked(icon: AttachmentIcon, initialInputText: String, initialReplyData: ReplyData?) {
        onAttachmentIconClicked(icon, initialInputText, initialReplyData)
    }

    override fun onAttachmentButtonClicked(initialInputText: String, initialReplyData: ReplyData?) {
        val fragment = fragment ?: return
        // The window state and the custom reply box content are read from the live data as they
        // are now; either may be null.
        fragment.actionListener?.onCustomReplySent(initialInputText, initialReplyData,
            fragment.viewModel?.sessionChannelLiveData?.value?.chatWindowState, fragment.viewModel?.customReplyBoxData?.value?.customReplyBoxContent)
    }

    /**
     * Camera, library and documents are picked by the fragment itself; the host is told of every
     * icon and opens the audio and location screens.
     */
    override fun onAttachmentIconClicked(
        icon: AttachmentIcon,
        initialInputText: String,
        initialReplyData: ReplyData?,
        selectedMediaList: List<String>?,
        mediaConfigs: MediaIconsConfig?
    ) {
        val fragment = fragment ?: return
        // The snippet's own allowed types win. When they are null, camera falls back to
        // cameraConfig and library to libraryConfig.
        val allowedMediaTypes = mediaConfigs?.allowedMediaTypes
        when (icon) {
            AttachmentIcon.CAMERA -> MediaPickerFragment.launchMediaChooser(
                fragment,
                chooseType = ChatMediaUtils.getChooseType(allowedMediaTypes ?: ChatSdkConfig.cameraConfig.allowedMediaTypes)
            )
            AttachmentIcon.LIBRARY -> MediaPickerFragment.launchMediaChooserWithList(
                fragment,
                imageMaxSelectable = ChatSdkConfig.imageVideoMaxSelectable,
                alreadySelectedMediaList = selectedMediaList?.let { ArrayList(it) },
                chooseType = ChatMediaUtils.getChooseType(allowedMediaTypes ?: ChatSdkConfig.libraryConfig.allowedMediaTypes),
                multiSelect = true
            )
            // Only the PDF mime type is offered to the file picker.
            AttachmentIcon.PDF -> fragment.permissionHelper.launchFilePicker(fragment.pickerResultLauncher, listOf("application/pdf"))
            else -> Unit
        }
        // The click is logged, and the host told, for every icon, including the ones the fragment
        // opened itself. The host hears it only when it implements AttachmentActionListener.
        ZChatSDKLogger.trackJumboLogs("CLICKED_ATTACHMENT_TYPE", hashMapOf("var1" to icon.toString(), "source" to "inputSnippetAttachmentIcon"))
        (fragment.actionListener as? AddAttachmentFragment.AttachmentActionListener)?.onAttachmentIconSelected(icon, initialInputText, initialReplyData)
    }

    override fun onMediaPreviewClicked(view: View, localMediaItemData: LocalMediaItemData) {
        // The item's fileId is passed where other callers pass a transition name.
        fragment?.openExpandedImage(view, localMediaItemData.uri, localMediaItemData.fileId)
    }

    override fun onMediaPreviewItemRemoved(fileId: String) {
        val viewModel = fragment?.viewModel ?: return
        val list = viewModel.localMediaListLiveData.value ?: return
        // Removes every item with this file id from the live list in place.
        list.removeAll { (it as? LocalMediaItemData)?.fileId == fileId }
        // Setting the same list again is what makes LiveData notify its observers of the removal.
        viewModel.localMediaListLiveData.value = list
    }

    override fun onBubbleBottomButtonClicked(chatBubble: BaseBubbleData) {
        fragment?.actionListener?.onBubbleClicked(chatBubble)
    }

    /** Scrolls to the message that the bubble replies to, when the window shows it. */
    override fun onReplyHolderClicked(chatBubble: BaseBubbleData) {
        val chatWindow = fragment?.chatWindow ?: return
        // The pair's first value is the adapter position. A null reply id, or a message not loaded
        // in the window, scrolls nowhere.
        chatWindow.getMessageDataWithInternalMessageId(chatBubble.replyData?.internalMessageId)?.let {
            chatWindow.smoothScrollToPosition(it.first)
        }
    }

    override fun onLeftIconClicked(chatBubble: BaseBubbleData) {
        fragment?.onBubbleClicked(chatBubble)
    }

    override fun onBubbleLongPressed(chatBubble: BaseBubbleData, progress: Float) {
        fragment?.actionListener?.onBubbleProgress(chatBubble, progress)
    }

    override fun markMessageAsRead(internalMessageId: String) {
        fragment?.viewModel?.markMessageAsRead(internalMessageId)
    }

    /**
     * A change of a multi-select or stepper is kept; a submit sends the kept choice, or the tapped
     * option itself.
     */
    override fun ziaOptionSelected(data: Any?, parentData: ZiaBaseChatBubbleDataInterface?, isPrimaryData: Boolean) {
        val fragment = fragment ?: return
        // Data that is not a ZiaInteractiveChildData becomes null here.
        val childData = data as? ZiaInteractiveChildData
        if (!isPrimaryData) {
            fragment.interactiveChildData = childData
            return
        }
        parentData ?: return
        // Example: a stepper change to 3 arrives as non-primary and is stored; the submit tap then
        // carries no child data, so the stored choice is sent. When parentData is null, the method
        // returns before clearing, so the kept choice stays.
        fragment.sendInteractiveResponse(childData ?: fragment.interactiveChildData, parentData, false)
        // Cleared after sending, so a later submit does not reuse this choice.
        fragment.interactiveChildData = null
    }

    override fun ziaGenericInteractiveOptionSelected(data: Any, parentMessageData: ZiaBaseChatBubbleDataInterface?, selectedSnippetData: Any?) {
        fragment?.submitChatForm(parentMessageData, data)
    }

    override fun imageBubbleImageClicked(imageView: View?, imageBubbleData: ImageBubbleCommonDataInterface, transitionName: String) {
        val url = imageBubbleData.image.url ?: return
        // A video's url goes to the host through onMessageSent rather than opening the image
        // viewer.
        if (imageBubbleData.localMediaType == LocalMediaType.VIDEO) fragment?.actionListener?.onMessageSent(url, null, null)
        else fragment?.openExpandedImage(imageView, url, transitionName)
    }

    override fun imageBubbleStopUploadButtonClicked(data: ImageBubbleCommonDataInterface) {
        // Stopping an upload marks the message failed; the upload button then resends it through
        // resendFailedMessage.
        fragment?.markMessageFailed(data.messageId)
    }

    override fun imageBubbleStopDownloadButtonClicked(data: ImageBubbleCommonDataInterface) {
        // The flag is set on the bubble's data first, and rebind then redraws the row so the
        // renderer reads it.
        data.shouldDownload = false
        rebind(data)
    }

    override fun imageBubbleDownloadButtonClicked(data: ImageBubbleCommonDataInterface) {
        data.shouldDownload = true
        rebind(data)
    }

    override fun imageBubbleUploadButtonClicked(data: ImageBubbleCommonDataInterface) {
        fragment?.resendFailedMessage(data)
    }

    /** An expired link (HTTP 403) is asked for again; the fresh url comes back to the window. */
    override fun onImageDownloadFailed(data: ImageBubbleCommonDataInterface, e: Exception?, causes: List<Throwable>?) {
        val fragment = fragment ?: return
        // Looks through both the exception and its causes. Example: causes is null and e is an
        // HttpException with the expired-url status, so expired is true. Errors that are not HTTP
        // errors never count.
        val expired = (causes.orEmpty() + listOfNotNull(e)).any { (it as? HttpException)?.statusCode == ChatCoreNetworkConstants.HTTP_EXCEPTION_MEDIA_URL_EXPIRED }
        val conversationId = fragment.getInitDataId()
        val internalMessageId = data.internalMessageId
        // A refresh needs both the conversation id and the message's internal id; without either,
        // nothing happens.
        if (expired && conversationId != null && internalMessageId != null) {
            fragment.viewModel?.repo?.refreshMediaUrlForMessageId(conversationId, internalMessageId)
        }
    }

    /** One audio plays at a time: the others pause. */
    override fun onAudioPlayed(audioData: AudioBubbleDataInterface) {
        val adapter = fragment?.chatWindow?.universalAdapter ?: return
        // Every other audio bubble gets a payload update, so only its playback state is bound
        // again, not the whole row.
        adapter.items.forEachIndexed { position, item ->
            if (item is AudioBubbleData && item !== audioData) {
                adapter.notifyItemChanged(position, AudioBubbleVR.AudioBubbleVRPayload.AudioPlayed(audioData))
            }
        }
    }

    /**
     * Gives a path only when the cache file is on disk, and null otherwise.
     */
    override fun checkMediaInCache(key: String): String? =
        ChatCacheDirUtils.getCacheFile(key).takeIf { it.exists() }?.path

    /** The cached path when there is one; otherwise the download starts and the bubble shows it loading. */
    override fun checkMediaInCacheAndRequestDownload(cacheData: CacheBubbleData, sourceMessageId: String?): Pair<String?, Boolean> {
        // The Boolean says whether a download was started. A cache hit returns (path, false); a
        // null key skips the cache check.
        cacheData.key?.let { key -> checkMediaInCache(key)?.let { return Pair(it, false) } }
        // With no fragment, nothing is cached and nothing is started: (null, false).
        val viewModel = fragment?.viewModel ?: return Pair(null, false)
        // The source message id goes in the slot where downloadMediaAndCache passes the file name.
        viewModel.handleRequest(cacheData.path, cacheData.key, sourceMessageId, false)
        return Pair(null, true)
    }

    override fun downloadMediaAndCache(filename: String?, url: String, key: String?) {
        fragment?.viewModel?.handleRequest(url, key, filename, false)
    }

    override fun onDocTypeItemClicked(cachedKey: String?, fileName: String?) {
        openDocument(cachedKey)
    }

    override fun openDocument(key: String?) {
        // A null key opens nothing.
        key?.let { fragment?.openPdfFile(it) }
    }

    override fun onMediaBubbleImageClicked(url: String?, view: View?, transitionName: String?, mediaType: MediaType, cacheKey: String?) {
        val fragment = fragment ?: return
        when (mediaType) {
            // A PDF is opened from its cache key, not from the url.
            MediaType.PDF -> openDocument(cacheKey)
            MediaType.VIDEO -> url?.let { fragment.actionListener?.onMessageSent(it, null, null) }
            else -> url?.let { fragment.openExpandedImage(view, it, transitionName.orEmpty()) }
        }
    }

    override fun onCollapsibleItemClicked(zCollapsibleButtonRendererData: ZCollapsibleButtonRendererData) {
        // The snippet to expand or collapse is found by the click action's snippetIdentifier.
        fragment?.toggleSnippetExpansion(zCollapsibleButtonRendererData.clickAction.snippetIdentifier)
    }

    override fun onType27ItemClicked(item: ImageTextSnippetDataType27?) {
        // Runs only when both the item and its click action exist, as a list of one action.
        item?.clickAction?.let { fragment?.performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE) }
    }

    override fun onWebViewBubbleReadMoreClicked(webViewData: WebViewBubbleData?) {
        fragment?.openWebView(webViewData)
    }

    override fun onViewMoreClicked(items: List<ChatGenericMediaData>?) {
        fragment?.showAttachments(items)
    }

    private fun rebind(data: BaseBubbleData) {
        // Finds the row by message id and notifies a full rebind of it. A message that is not in
        // the window is left alone.
        val chatWindow = fragment?.chatWindow ?: return
        chatWindow.getMessageDataWithID(data.messageId)?.let { chatWindow.universalAdapter?.notifyItemChanged(it.first) }
    }
}
