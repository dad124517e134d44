package com.zomato.chatsdk.activities.fragments

import android.content.Intent
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ActionInputBottomSheetType1Data
import com.zomato.chatsdk.activities.AudioInputBottomSheetChatSDKFragment
import com.zomato.chatsdk.activities.MediaShowcaseActivity
import com.zomato.chatsdk.activities.TextInputBottomSheetFragmentData
import com.zomato.chatsdk.activities.WebViewActivity
import com.zomato.chatsdk.activities.fragments.base.ChatMediaChooseType
import com.zomato.chatsdk.chatcorekit.network.response.ChatWindowState
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxContent
import com.zomato.chatsdk.chatcorekit.network.response.FormBottomSheetData
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionV2ChatAction
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.ChatRefreshListener
import com.zomato.chatsdk.chatsdk.ChatSdkFragmentContract
import com.zomato.chatsdk.chatsdk.ChatSdkUtils
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.WebViewBubbleData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import java.io.Serializable

/**
 * Intent extra key shared by MediaShowcaseActivity and WebViewActivity launches.
 */
private const val HEADER_TEXT = "HEADER_TEXT"

private const val HTML_CONTENT = "HTML_CONTENT"

class ChatMainWindowFragment :
    MediaPickerFragment(),
    ChatSdkFragmentContract,
    MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction, AttachmentSendListener {

    /**
     * Callbacks the host receives for user actions in the chat window; nullable parameters may
     * arrive null.
     */
    interface ChatFragmentListener : ChatRefreshListener {
        fun onReplySent(
            mediaId: String?,
            text: String?,
            adapterPosition: Int?,
        )

        fun onCustomReplySent(type: String?, replyData: ReplyData?, state: ChatWindowState?, requestedState: CustomReplyBoxContent?)

        fun onMessageSent(
            text: String?,
            replyData: ReplyData?,
            adapterPosition: Int?,
        )

        fun onImagesSelected(
            source: ImagePreviewFragment.ImageSource,
            quality: Int,
            targetSize: Int,
            selectedFilePaths: ArrayList<String>,
            caption: String?,
            replyData: ReplyData?,
            adapterPosition: Int?,
            type: ChatMediaChooseType?,
            uniqueDraftId: Long,
            timestamp: Long,
        )

        fun onStatusChanged(status: Int)

        fun onBubbleClicked(baseBubbleData: BaseBubbleData?)

        fun onFormSubmitted(objectResponse: FormBottomSheetData?)

        fun onFormDismissed(objectResponse: FormBottomSheetData)

        fun onTextInputSubmitted(textInputBottomSheetFragmentData: TextInputBottomSheetFragmentData)

        fun onActionInputSubmitted(
            actionInputBottomSheetFragmentData: ActionInputBottomSheetType1Data,
            chatBubbleData: ZiaBaseChatBubbleDataInterface?,
            payload: Any?,
        )

        fun onAudioInputSubmitted(
            audioBottomSheetFragmentData: AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentData,
            recordedTag: String?,
            replyData: ReplyData?,
            adapterPosition: Int?,
        )

        fun onItemSelected(
            type: ItemSelectionV2ChatAction?,
            chatServiceNamespace: String?,
            chatItemSelectionBubbleData: String?,
        )

        fun onCloseRequested()

        fun onBubbleProgress(bubbleData: BaseBubbleData, adapterProgress: Float)

        fun onActionCompleted()
    }

    /**
     * Each reset bumps count by one; getItemCount reports that count, so after three resets it
     * returns 3.
     */
    override fun resetScreen() {
        count++
    }

    override fun onPermissionGranted() {
    }

    var count: Int = 0

    override fun getItemCount(): Int {
        return count
    }

    /**
     * Every instance reports the same fixed id, so it cannot tell two windows apart.
     */
    override fun getChatId(): String {
        return "ChatMainWindowFragment"
    }

    override fun getScreenName2(): String {
        return logTag
    }

    val logTag: String = ChatMainWindowFragment::class.java.simpleName
    lateinit var noContentView: ChatSDKNoContentView
    lateinit var toolbar: Toolbar
    lateinit var ticketInputSnippet: TicketInputSnippet
    lateinit var chatWindow: ChatWindow
    lateinit var chatFormLayout: LinearLayout
    lateinit var titleText: ZTextView
    lateinit var iconText: ZIconFontTextView

    fun showAttachments(attachments: List<ChatGenericMediaData>?) {
        // Nothing is launched unless the fragment is attached and its activity is neither
        // finishing nor destroyed, so a late callback after teardown is dropped silently.
        when (isAdded) {
            true -> activity
            else -> null
        }?.takeIf {
            !it.isFinishing && !it.isDestroyed
        }?.let {
            // Count prefix only when a list is present; label falls back to empty text without an app context
            val header = (attachments?.size?.let { size -> "$size " } ?: "") +
                (ChatSdk.getApplicationContext()?.resources?.getString(R.string.chat_attachments) ?: "")
            val intent = Intent(context, MediaShowcaseActivity::class.java).apply {
                // A list that is not Serializable is passed as a null extra, so the showcase
                // receives no attachment data rather than failing here.
                putExtra("ATTACHMENT_DATA", attachments as? Serializable)
                putExtra(HEADER_TEXT, header)
            }
            // Launching goes through context, not the checked activity; if context is null the
            // intent is built but never started.
            context?.let {
                ContextCompat.startActivity(it, intent, null)
            }
        }
    }

    fun openWebView(bubble: WebViewBubbleData?) {
        when (isAdded) {
            true -> activity
            else -> null
        }?.takeIf {
            !it.isFinishing && !it.isDestroyed
        }?.let {
            val htmlString = bubble?.htmlString
            val headerData = bubble?.owner?.ownerName?.text
            val intent = Intent(context, WebViewActivity::class.java).apply {
                // Extras are added only when non-null, so WebViewActivity sees an absent key
                // rather than a null value for missing HTML or owner name.
                htmlString?.let {
                    putExtra(HTML_CONTENT, it)
                }
                headerData?.let {
                    // The owner name is wrapped in the chat_message_from format before becoming
                    // the header.
                    putExtra(HEADER_TEXT, ChatSdkUtils.getFormattedString(R.string.chat_message_from, it))
                }
            }
            context?.let {
                ContextCompat.startActivity(it, intent, null)
            }
        }
    }

}
