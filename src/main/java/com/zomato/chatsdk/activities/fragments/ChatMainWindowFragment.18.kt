package com.zomato.chatsdk.activities.fragments

import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ActionInputBottomSheetType1Data
import com.zomato.chatsdk.chatcorekit.network.response.BottomSheetDataTypeV1
import com.zomato.chatsdk.chatcorekit.network.response.CallActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatAlertData
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatPopupMenuData
import com.zomato.chatsdk.chatcorekit.network.response.CreateIssueStatusType
import com.zomato.chatsdk.chatcorekit.network.response.CustomBottomBannerData
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxData
import com.zomato.chatsdk.chatcorekit.network.response.DeeplinkActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ErrorStateBanner
import com.zomato.chatsdk.chatcorekit.network.response.FileUploadActionContent
import com.zomato.chatsdk.chatcorekit.network.response.FormBottomSheetData
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionV2ChatAction
import com.zomato.chatsdk.chatcorekit.network.response.MessageClientIdActionItemData
import com.zomato.chatsdk.chatcorekit.network.response.QuickReplyPillsActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ReplyActionContent
import com.zomato.chatsdk.chatcorekit.network.response.RequestActionContent
import com.zomato.chatsdk.chatcorekit.network.response.SendPillMessageActionContent
import com.zomato.chatsdk.chatcorekit.network.response.TextInputActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ToastActionContent
import com.zomato.chatsdk.chatcorekit.network.response.TopBannerActionContent
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.ChatInputDataFactory
import com.zomato.chatsdk.chatsdk.ChatActionHandler
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ChatUiDataMapper
import com.zomato.chatsdk.chatsdk.BannerTransitionCallback
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatsdk.SendMessageExceptionHandler
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatsdk.AttachmentSendListener
import com.zomato.chatsdk.chatsdk.SnippetMapper
import com.zomato.chatsdk.chatuikit.chatwindow.ChatWindow
import com.zomato.chatsdk.chatuikit.data.ActionableButton
import com.zomato.chatsdk.chatuikit.data.QuickPillsItemData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.rv.viewholders.ChatHeaderType1VH
import com.zomato.chatsdk.chatuikit.snippets.BaseMessageInputSnippet
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerData
import com.zomato.chatsdk.chatuikit.snippets.BottomActionBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.CustomBottomBannerSnippet
import com.zomato.chatsdk.chatuikit.snippets.QuickPillsSnippet
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.utils.helpers.performDeeplinkAction
import com.zomato.chatsdk.viewmodels.ChatSDKMainActivityVM
import com.zomato.chatsdk.views.ErrorStateBannerView
import com.zomato.mqtt.MqttSubscriber
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.AlertPopupUtils
import com.zomato.ui.atomiclib.utils.getSafely
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class ChatMainWindowFragment : MediaPickerFragment(), MqttSubscriber,
    ChatScreenView,
    AttachmentSendListener,ChatHeaderType1VH.ChatHeaderType1Interaction {

    private var bannerVisible = false
    private var viewModel: ChatSDKMainActivityVM? = null
    private var actionListener: ChatFragmentListener? = null
    private var messageInputSnippet: BaseMessageInputSnippet? = null
    private lateinit var quickPills: QuickPillsSnippet
    private lateinit var bottomActionBanner: BottomActionBannerSnippet
    private lateinit var chatWindow: ChatWindow

    private var chatFormLayout: LinearLayout? = null
    private var issueStatusType: CreateIssueStatusType? = null
    private var errorStateBanner: ErrorStateBannerView? = null

    private var customBottomBanner: CustomBottomBannerSnippet? = null
    private var titleText: ZTextView? = null
    private var iconText: ZIconFontTextView? = null
    private var feedbackProgress: FrameLayout? = null

    fun performActions(actions:List<ActionItemData>,actionOrigin:ActionOrigin){
        // Logs the comma-joined action types before any of them runs, so the log is written even
        // when handling fails.
        ZChatSDKLogger.trackJumboLogs("PERFORM_ACTIONS_RECEIVED", null, actions.map { it.actionType }.joinToString())
        // A single try wraps the whole loop, so an exception in one action skips every action
        // after it in the list. That includes UninitializedPropertyAccessException from the
        // lateinit views if actions arrive before they are set. The exception is logged, not
        // rethrown.
        try {
            for(action in actions) {
                // Each action is dispatched on the runtime type of its actionData. Payloads not
                // matched here go to ChatActionHandler, but only while the fragment is added and
                // its activity is neither finishing nor destroyed; otherwise they are dropped.
                when(val actionData = action.actionData) {
                    is RequestActionContent -> viewModel?.handleRequestAction(actionData, actionOrigin)
                    is BottomSheetDataTypeV1 -> showBottomSheet(actionData, null, null)
                    is ToastActionContent -> showToastActions(actionData)
                    is TextInputActionContent -> handleTextInputAction(actionData)
                    is FileUploadActionContent -> handleFileUploadAction(actionData)
                    is ReplyActionContent -> {
                        // The action's bottom text is used first, then the configured default.
                        messageInputSnippet?.setBottomText(
                            ZTextData.create(
                                10,
                                actionData.bottomText ?: ChatSdkConfig.messageInputSnippetConfig?.bottomText,
                                defaultColor = R.color.sushi_grey_600,
                                defaultAlignment = "center"
                            )
                        )
                        // The input box stays visible for any status other than "hidden",
                        // including a null status.
                        updateInputBoxVisibility(actionData.status != "hidden")
                        // A reply action replaces any custom reply box, so the stored box data is
                        // cleared.
                        viewModel?.customReplyBoxData?.value = null
                    }
                    is TopBannerActionContent -> {
                        handleTopBannerAction(actionData)
                    }
                    is CallActionContent -> startActivity(Intent(Intent.ACTION_DIAL).apply { data = Uri.parse(actionData.deeplink) })
                    is DeeplinkActionContent -> performDeeplinkAction(actionData)
                    is ItemSelectionV2ChatAction -> actionListener?.onItemSelected(actionData, if(issueStatusType == CreateIssueStatusType.bot) chatWindow.lastZiaMessageQuestionId else null, getInitDataId())
                    is QuickReplyPillsActionContent -> showQuickPills(actionData)
                    is SendPillMessageActionContent -> {
                        // While sending is disabled, the pill message is never sent. The disabled
                        // state is flagged and the blocked click is handled in a coroutine tied to
                        // the fragment lifecycle.
                        if(viewModel?.chatSessionLiveData?.value?.chatWindowState?.disableSendButton == true) {
                            // If message send is disabled
                            viewModel?.setSendDisabled(true)
                            lifecycleScope.launch(SendMessageExceptionHandler(CoroutineExceptionHandler.Key)) {
                                messageSendClickedWhenDisabled()
                            }
                        } else {
                            // Action types other than these three are ignored. A text pill with
                            // null inputText sends nothing.
                            when (action.actionType) {
                                "audio" -> actionListener?.onAudioInputSubmitted(ChatInputDataFactory.buildAudioBottomSheetFragmentData(), actionData.inputText ?: "",  null,  actionData.pillId)
                                "location" -> actionListener?.onReplySent(actionData.inputText ?: "", null, actionData.pillId)
                                "text_message" -> actionData.inputText?.let { sendMessage(it,  null,  actionData.pillId, actionData.metadata, actionData.associatedInternalMessageId) }
                            }
                        }
                    }
                    is ChatAlertData -> showAlert(actionData)
                    is ChatPopupMenuData -> showPopupMenu(actionData)
                    is FormBottomSheetData -> handleFormBottomSheet(actionData, action.actionType)
                    is MessageClientIdActionItemData -> updateRadioSelection(actionData)
                    is ErrorStateBanner -> viewModel?.disableSendMessageBanner?.update(actionData.status == "visible", actionData.banner)
                    is CustomReplyBoxData -> updateCustomReplyBox(actionData)
                    is CustomBottomBannerData -> {
                        customBottomBanner?.setCallback(BannerTransitionCallback(this, actionData))
                        customBottomBanner?.setData(ChatUiDataMapper.createCustomBottomBannerSnippetData(actionData, false))
                    }
                    else -> takeIf { isAdded }?.activity?.takeIf { !it.isFinishing && !it.isDestroyed }?.let { ChatActionHandler.handleAction(it, action) }
                }
            }
        } catch (e : Exception) {
            ZChatSDKLogger.logAndPrintException(e)
        }
    }

    private fun showQuickPills(quickReplyPillsAction: QuickReplyPillsActionContent) {
        // A "hidden" status hides the pills even if pill data is present.
        if (quickReplyPillsAction.status == "hidden"
        ) {
            updateQuickPillsVisibility(false)
        } else {
            quickReplyPillsAction.pills?.mapNotNull { pill ->
                val button = pill.button
                val pillAction = pill.action
                // A pill is dropped unless it has both a button and an action.
                if (button != null && pillAction != null) QuickPillsItemData(button, pillAction) else null
            }?.ifEmpty { null }?.run {
                quickPills.setPillsData(this, quickReplyPillsAction.maxDisplayLines, quickReplyPillsAction.shouldSetMaxWidth)
                updateQuickPillsVisibility(true)
                return
            }
            updateQuickPillsVisibility(false)
        }
    }

    private fun showAlert(data: ChatAlertData?) {
        // A null alert shows nothing.
        data?.let {
            AlertPopupUtils.showAlertPopupSafely(
                it,
                context,
                {
                    // Passes this fragment so the pressed button's action runs through
                    // performActions.
                    handleAlertButton(data,this, it)
                }
            )
        }
    }

    private fun showBottomSheet(bottomSheet: BottomSheetDataTypeV1, bubbleData: ZiaBaseChatBubbleDataInterface?, payload: Any?) {
        actionListener?.onActionInputSubmitted(
            ActionInputBottomSheetType1Data(
                bottomSheet.title,
                bottomSheet.subtitle,
                SnippetMapper.createSnippetItems(bottomSheet.listData, null, 4),
                bottomSheet.buttons?.mapNotNull { actionButton ->
                    val button = actionButton.button
                    val buttonAction = actionButton.buttonAction
                    // Buttons missing either the button or its action are left out of the sheet.
                    if (button != null && buttonAction != null) ActionableButton(button, buttonAction) else null
                },
                bottomSheet.submitAction,
                bottomSheet.image,
                bottomSheet.bgColor
            ),
            bubbleData,
            payload
        )
    }

    private fun showToastActions(toastActions: ToastActionContent) {
        val labels = toastActions.labels
        if (labels != null) {
                bottomActionBanner.setInteraction(object : BottomActionBannerSnippet.BottomActionBannerSnippetInteraction {
                    override fun onButtonClicked(data: Any?) {
                        // The button's data is re-run through performActions as a single action
                        // tagged TOAST_ACTION. Anything that is not a ChatBaseAction is ignored.
                        performActions(listOf(data as? ChatBaseAction ?: return),ActionOrigin.TOAST_ACTION)
                    }
                })
                bottomActionBanner.setData(
                    BottomActionBannerData(
                        labels,
                        ActionableButton(
                            toastActions.buttons?.getSafely(0)?.buttonData,
                            toastActions.buttons?.getSafely(0)?.action
                        )
                    )
                )
                setActionableBannerVisibility(true, true)
        } else {
            ZChatSDKLogger.trackJumboLogs("TOAST_ACTION_LABEL_EMPTY")
            setActionableBannerVisibility(false, true)
        }
    }

    companion object {
        /**
         * Maps the pressed alert button's id to the matching chat action and runs it alone, tagged
         * GENERIC_ACTIONABLE. An unknown id, a null button or a missing action does nothing.
         */
        fun handleAlertButton(data: ChatAlertData, fragment: ChatMainWindowFragment, buttonData: ButtonData?) {
            when (buttonData?.identificationData?.id) {
                "positive_action" -> {
                    data.positiveChatAction?.let { fragment.performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE) }
                }

                "negative_action" -> {
                    data.negativeChatAction?.let { fragment.performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE) }
                }

                "neutral_action" -> {
                    data.neutralChatAction?.let { fragment.performActions(listOf(it), ActionOrigin.GENERIC_ACTIONABLE) }
                }

                else -> {

                }
            }
        }
    }
}
