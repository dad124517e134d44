package com.zomato.chatsdk.activities.fragments

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import com.google.android.material.appbar.AppBarLayout
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.AppConfigs
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.MessageBody
import com.zomato.chatsdk.chatcorekit.network.response.WatermarkBottomViewData
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.getMetaDataForChatAction
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.ChatInputDataFactory
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatSdkFragmentContract
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.ErrorStateBannerData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.chatsdk.chatuikit.molecules.data.InputSnippetType
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ChatInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.ExpandableBanner
import com.zomato.chatsdk.chatuikit.snippets.QuickPillsSnippet
import com.zomato.chatsdk.chatuikit.snippets.TicketInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.TopInfoBannerSnippet
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.chatsdk.views.FeedbackRateView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZRoundedImageView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.AlertPopupUtils
import com.zomato.ui.atomiclib.utils.setTextData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fragment that shows the chat window.
 */
class ChatMainWindowFragment :
    MediaPickerFragment(), ChatSdkFragmentContract,
    MqttSubscriber,
    ChatHeaderType1VH.ChatHeaderType1Interaction,
    AttachmentSendListener {

    val instanceId: String = ChatIntentManager.getInstanceId(arguments)
    private lateinit var quickPills: QuickPillsSnippet
    private lateinit var feedbackLayout: FrameLayout
    private lateinit var feedbackRateView: FeedbackRateView
    private var feedbackText: ZTextView? = null
    private lateinit var restartChatBanner: FrameLayout
    private lateinit var closingBanner: LinearLayout
    private lateinit var bottomActionBanner: BottomActionBannerSnippet
    private lateinit var topInfoBanner: TopInfoBannerSnippet
    private var expandableBanner: ExpandableBanner? = null
    private var customBottomBanner: CustomBottomBannerSnippet? = null
    private var bottomBannerContainer: LinearLayout? = null
    private var bottomTextView: StaticTextView? = null
    private var roundedImage: ZRoundedImageView? = null
    private var viewModel: ChatSDKMainActivityVM? = null
    private var bannerVisible = false
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var inputLayout: FrameLayout
    private lateinit var chatInputSnippet: ChatInputSnippet
    private var messageInputSnippet: BaseMessageInputSnippet? = null
    private lateinit var ticketInputSnippet: TicketInputSnippet
    private lateinit var chatWindow: ChatWindow
    private lateinit var chatFormLayout: LinearLayout
    private var progressBar: ProgressBar? = null
    private lateinit var errorStateBanner: ErrorStateBannerView
    private var titleText: ZTextView? = null
    private lateinit var restartChatProgressBar: ProgressBar
    private var dropDownIconLayout: LinearLayout? = null
    private var iconText: ZIconFontTextView? = null

    // Shows the received message after its display delay, if it has one
    fun addOrUpdateMessageReceivedWithDelay(body: MessageBody) {
        // The delay is in milliseconds, since that is what delay() takes. The coroutine is tied to
        // lifecycleScope, so if the fragment is destroyed first, the message is never added. A
        // zero delay still goes through the coroutine. A null delay adds the message at once on
        // the calling thread.
        body.displayDelay?.let { displayDelay ->
            lifecycleScope.launch(Dispatchers.Main) {
                delay(displayDelay.toLong())
                addOrUpdateMessageReceived(body)
            }
        } ?: addOrUpdateMessageReceived(body)
    }

    fun setChatLayoutHidden(hide: Boolean) {
        // Only the app bar and the loader follow the hide flag. When hide is true, the loader
        // shows. Every other view here is hidden in both cases.
        appBarLayout?.visibility = if (hide) View.GONE else View.VISIBLE
        chatWindow?.visibility = View.GONE
        inputLayout?.visibility = View.GONE
        setLoaderVisibility(if (!hide) View.GONE else View.VISIBLE)
        feedbackLayout?.visibility = View.GONE
        feedbackRateView?.visibility = View.GONE
        restartChatBanner?.visibility = View.GONE
        restartChatProgressBar?.visibility = View.GONE
        errorStateBanner?.visibility = View.GONE
        bottomActionBanner?.visibility = View.GONE
        topInfoBanner?.visibility = View.GONE
        closingBanner?.visibility = View.GONE
        quickPills?.visibility = View.GONE
        expandableBanner?.visibility = View.GONE
        chatFormLayout?.visibility = View.GONE
        customBottomBanner?.visibility = View.GONE
        bottomBannerContainer?.visibility = View.GONE
        bottomTextView?.visibility =  View.GONE
        roundedImage?.visibility = View.GONE
    }

    fun onBubbleClicked(chatBubble: BaseBubbleData) {
        if(chatBubble.bubbleLeftIconPopUp != null) {
            ZChatSDKLogger.trackJumboLogs("CLICKED_BUBBLE_LEFT_ICON", null, chatBubble.messageId, null, null)
            // A left-icon popup takes precedence over the resend dialog. The dismiss callback
            // receives the data of the button that was tapped.
            AlertPopupUtils.showAlertPopupSafely(
                chatBubble.bubbleLeftIconPopUp,
                context,
                { buttonData ->
                    onLeftIconPopupDismissed(chatBubble, buttonData)
                })
        } else {
            ZChatSDKLogger.trackJumboLogs(
                "CLICKED_RETRY_FAILED_MESSAGES",
                null,
                chatBubble.messageId,
                null,
                null)
            // This only picks the positive button text: "okay" when false, the resend label when
            // true.
            val showBubble: Boolean = shouldShowBubble(chatBubble)
            // With no context (fragment detached), no dialog is shown, but the click has already
            // been logged.
            context?.let {
                val dialog = Dialog(it)
                // This must come before setContentView. Android rejects window feature requests
                // after content is set.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_resend)
                val window = dialog.window
                // The dialog spans the full width and wraps its content height.
                window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                val messageBox = dialog.findViewById<ZTextView>(R.id.resend_dialog_message_box)
                messageBox.setTextData(
                    ZTextData.create(
                        14,
                        null,
                        resources.getString(R.string.chat_sdk_message_not_sent_warning),
                        null,
                        null,
                        null,
                        null,
                        0,
                        R.color.sushi_grey_900,
                        null,
                        0,
                        0,
                        null,
                        null,
                        0,
                        0,
                        0,
                        null,
                        0,
                        0,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                )

                val resendButton = dialog.findViewById<ZButton>(R.id.resend_dialog_resend_button)
                val buttonData1 = ButtonData()
                buttonData1.text = resources.getString(
                    if (!showBubble) R.string.chat_sdk_okay else R.string.chat_sdk_resend_dialog_positive_button
                )
                buttonData1.color = ChatUiKit.getAccentColorData()
                resendButton.setButtonData(buttonData1)
                // The resend handler gets the dialog, so it is responsible for dismissing it.
                resendButton.setOnClickListener { view ->
                    onResendClicked(dialog, this, chatBubble, view)
                }

                val deleteButton = dialog.findViewById<ZButton>(R.id.resend_dialog_delete_button)
                val buttonData2 = ButtonData()
                buttonData2.text = resources.getString(R.string.chat_sdk_resend_dialog_negative_button)
                buttonData2.color = ChatUiKit.getAccentColorData()
                deleteButton.setButtonData(buttonData2)
                deleteButton.setOnClickListener { view ->
                    onDeleteFailedClicked(chatBubble, this, dialog, view)
                }

                // Hide delete for a ZIA bubble that is linked to a parent message
                if (chatBubble.owner?.ownerType == OwnerType.ZIA_SENDER) {
                    // Delete is hidden only when both hold: the owner is ZIA_SENDER and a parent
                    // internal message id is set. All other bubbles keep the delete button.
                    if(chatBubble.ziaBaseMetaData?.associatedParentInternalMessageId != null) {
                        deleteButton.visibility = View.GONE
                    }
                }

                dialog.show()
            }
        }
    }

    companion object {
        @JvmStatic
        fun onClosedBannerClicked(
            data: ChatBaseAction?,
            sender: ChatMainWindowFragment,
            view: View
        ) {
            ZChatSDKLogger.trackJumboLogs("CLOSED_BANNER_CLICK_ACTION",
                getMetaDataForChatAction(data))
            // The single action, which may be null, is wrapped in a list. It runs with NO_PROGRESS
            // as its origin.
            sender.performActions(listOf<ChatBaseAction?>(data), ActionOrigin.NO_PROGRESS)
        }

        @JvmStatic
        fun onRestartClicked(sender: ChatMainWindowFragment, view: View) {
            // The event is logged even when there is no view model. In that case no restart
            // happens.
            ZChatSDKLogger.trackJumboLogs("CONVERSATION_SESSION_RESTART_INITIATED")
            (sender.viewModel)?.restartChatSession()
        }

        @JvmStatic
        fun applyChatWindowConfig(sender: ChatMainWindowFragment, itbsWatermarkData: AppConfigs?) {
            // Ticketing input is used only on an exact type match. A null config, chatWindowConfig
            // or type falls through to the chat input.
            if (itbsWatermarkData?.chatWindowConfig?.inputSnippetType == InputSnippetType.TICKETING.getType()) {
                ZChatSDKLogger.trackJumboLogs("TICKETING_TYPE_INPUT_SNIPPET", null, sender.instanceId, null, null)
                // From here on, messageInputSnippet points at whichever snippet is visible. Both
                // branches keep the two snippets mutually exclusive.
                sender.messageInputSnippet = sender.ticketInputSnippet
                // Both branches clear any custom reply box when the input type is applied.
                sender.viewModel?.customReplyBoxData?.value = null
                sender.ticketInputSnippet.visibility = View.VISIBLE
                sender.chatInputSnippet.visibility = View.GONE
                // Icon order follows the order of the checks below. For example, if only the
                // camera has media types and only PDF is enabled, the list is [CAMERA, PDF]. If
                // nothing is allowed, the list is empty.
                val list = ArrayList<AttachmentIconData>()
                // Setting attachment menu icons based on config data
                if (!ChatSdkConfig.cameraConfig.allowedMediaTypes.isNullOrEmpty()) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.CAMERA))
                }
                if (!ChatSdkConfig.libraryConfig.allowedMediaTypes.isNullOrEmpty()) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.LIBRARY))
                }
                // The == true check treats a null isEnabled as disabled.
                if (ChatSdkConfig.audioConfig.isEnabled == true) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.AUDIO))
                }
                if (ChatSdkConfig.locationConfig.isEnabled == true) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.LOCATION))
                }
                if (ChatSdkConfig.contactConfig.isEnabled == true) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.CONTACT))
                }
                if (ChatSdkConfig.pdfConfig.isEnabled == true) {
                    list.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.PDF))
                }
                sender.ticketInputSnippet.setAllowedAttachmentIcons(list)
                sender.ticketInputSnippet.toggleInputVisibility(false)
            } else {
                ZChatSDKLogger.trackJumboLogs("CHAT_TYPE_INPUT_SNIPPET", null, sender.instanceId, null, null)
                sender.messageInputSnippet = sender.chatInputSnippet
                sender.viewModel?.customReplyBoxData?.value = null
                sender.chatInputSnippet.visibility = View.VISIBLE
                sender.ticketInputSnippet.visibility = View.GONE
            }
            val watermarkData: WatermarkBottomViewData? = itbsWatermarkData?.chatWindowConfig?.watermarkBottomView
            // The label and the image are shown independently. A missing watermark config hides
            // both.
            sender.setBottomTextVisible(watermarkData?.label != null)
            sender.setBottomImageVisibility(watermarkData?.imageData != null)
        }

        @JvmStatic
        fun applyErrorStateData(sender: ChatMainWindowFragment, errorStateBannerData: ErrorStateBannerData?) {
            // setData receives null as well. The banner is shown only when the data is non-null.
            sender.errorStateBanner.setData(errorStateBannerData)
            sender.updateErrorStateBanner(errorStateBannerData != null)
        }
    }

}
