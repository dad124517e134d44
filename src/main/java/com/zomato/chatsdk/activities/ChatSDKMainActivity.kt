/*
 * Hosts the chat screen: on first resume it wraps the launch intent's extras into arguments for a
 * ChatMainWindowFragment, which it adds to fragment_container under the tag
 * "ChatMainWindowFragment". Nearly every listener callback finds that fragment again through
 * getChatMainWindowFragment and hands work to it or to its viewModel; a null lookup turns the
 * callback into a no-op. Secondary screens are either added on top of fragment_container with a
 * back stack entry or shown as bottom sheets, and their results come back through the listener
 * methods. The location flow keeps a quick reply pill id in pendingQuickReplyPillId while a
 * permission dialog or settings screen is open, and onStatusChanged clears the MQTT client and
 * ends the activity with a result code.
 */
package com.zomato.chatsdk.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.LocationServices
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.fragments.ChatMainWindowFragment
import com.zomato.chatsdk.activities.fragments.AddAttachmentFragment
import com.zomato.chatsdk.activities.fragments.ImagePreviewFragment
import com.zomato.chatsdk.activities.fragments.MessageFeedbackFragment
import com.zomato.chatsdk.activities.fragments.base.ChatMediaChooseType
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatMultiItemSelectionSnippetContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.ChatWindowState
import com.zomato.chatsdk.chatcorekit.network.response.ConversationResponse
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxContent
import com.zomato.chatsdk.chatcorekit.network.response.FileUploadActionContent
import com.zomato.chatsdk.chatcorekit.network.response.FormBottomSheetData
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionBottomSheetComponentResponse
import com.zomato.chatsdk.chatcorekit.network.response.ItemSelectionV2ChatAction
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiServiceEndPoints
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatcorekit.utils.convertToStringHashMap
import com.zomato.chatsdk.chatcorekit.utils.getMetaDataForChatAction
import com.zomato.chatsdk.chatcorekit.utils.getUrlPrefixFromPayload
import com.zomato.chatsdk.chatcorekit.utils.isOmniTicketingFlow
import com.zomato.chatsdk.chatsdk.ChatInputDataFactory
import com.zomato.chatsdk.chatsdk.ChatConfigHolder
import com.zomato.chatsdk.chatsdk.ChatFormFragment
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.ItemSelectionV2Fragment
import com.zomato.chatsdk.chatsdk.LocationHelper
import com.zomato.chatsdk.chatsdk.ParticipantInfoFragment
import com.zomato.chatsdk.chatsdk.ReadReceiptsFragment
import com.zomato.chatsdk.chatsdk.ReplyLocationCallback
import com.zomato.chatsdk.chatsdk.StoragePermissionHelper
import com.zomato.chatsdk.chatsdk.TrackedChatActivity
import com.zomato.chatsdk.chatsdk.VideoPreviewFragment
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.ItemSelectionBottomSheetComponentData
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.data.ZiaBaseChatBubbleDataInterface
import com.zomato.chatsdk.chatuikit.helpers.hideKeyboard
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.ItemSelectionV2Repo
import com.zomato.chatsdk.repositories.data.ActionOrigin
import com.zomato.chatsdk.repositories.data.SendLocationData
import com.zomato.chatsdk.repositories.data.ShareLocationFragmentData
import com.zomato.chatsdk.utils.PermissionUtils
import com.zomato.chatsdk.utils.helpers.MqttAuthData
import com.zomato.chatsdk.utils.helpers.MqttTopicConfig
import com.zomato.android.zcommons.permissions.StoragePermissionMediaType
import com.zomato.android.zcommons.permissions.StoragePermissionStatus
import com.zomato.commons.helpers.BasePreferencesManager
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.interfaces.IdentifierInterface
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.getSafely
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import com.zomato.ui.lib.data.action.CopyToClipboardData
import com.zomato.ui.lib.organisms.bottomsheet.VoiceListeningBottomsheet
import com.zomato.ui.lib.utils.startSpeechRecognition
import java.io.Serializable
import java.lang.ref.WeakReference

class ChatSDKMainActivity :
    TrackedChatActivity(),
    ChatMainWindowFragment.ChatFragmentListener,
    AddAttachmentFragment.AttachmentActionListener,
    ImagePreviewFragment.ImagePreviewListener,
    ParticipantInfoFragment.ParticipantInfoListener,
    TextInputBottomSheetFragment.TextInputListener,
    ReadReceiptsFragment.ReadReceiptsHost,
    AudioInputBottomSheetChatSDKFragment.AudioBottomSheetListener,
    ActionInputBottomSheetFragmentType1.ActionSheetListener,
    ItemSelectionV2Fragment.SubmitListener,
    ChatGenericBottomSheetFragment.ChannelSelectionListener,
    ChatFormFragment.FormHostListener,
    VoiceListeningBottomsheet.VoicetoTextListener,
    MessageFeedbackFragment.OnActionListener {
    /**
     * Holds the quick reply pill id of a location reply while the permission dialog or location
     * settings screen is open; onRequestPermissionsResult (code 1) and onActivityResult (code 2)
     * pass it to launchShareLocation and then reset it to null whether or not sharing goes ahead.
     */
    var pendingQuickReplyPillId: Int? = null
    /**
     * Shows the form data in a ChatGenericBottomSheetFragment that cannot be dismissed by back
     * press or an outside tap; a channel or action picked there comes back through
     * onChannelSelected or onSubmitActions.
     */
    override fun onFormSubmitted(data: FormBottomSheetData) {
        ChatGenericBottomSheetFragment()
            .apply {
                arguments = Bundle().apply { putSerializable("DATA", data) }
                isCancelable = false
            }.show(supportFragmentManager, "ChatGenericBottomSheetFragment")
    }

    /**
     * Starts ChatSdkShareLocationActivity for a result with request code 698; onActivityResult
     * reads back the same INITIAL_INPUT_TEXT, REPLY_DATA and QUICK_REPLY_PILL_ID keys, so those
     * names must match on both sides.
     */
    fun launchShareLocation(
        initialInputText: String,
        replyData: ReplyData?,
        quickReplyPillId: Int?,
    ) {
        // Each of the three fields comes from ChatSdkConfig.locationConfig.shareLocationData when
        // it is set, otherwise from a string resource; a missing application context gives an
        // empty text instead of a crash.
        val data =
            ShareLocationFragmentData(
                shareLocationButton =
                    ChatSdkConfig.locationConfig
                        ?.shareLocationData
                        ?.button
                        ?: ButtonData().apply {
                            text = ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_share_location_button_text) ?: ""
                            // The fallback button is freshly constructed, so these elvis operators
                            // only keep a value that ButtonData's own constructor may already have
                            // set.
                            type = type ?: "solid"
                            size = size ?: "large"
                            bgColor = bgColor ?: ChatUiKit.getAccentColorData()
                        },
                bottomTitle =
                    ChatSdkConfig.locationConfig
                        ?.shareLocationData
                        ?.title
                        ?: TextData(
                            ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_share_location_bottomsheet_title) ?: "",
                        ),
                placeholderText =
                    ChatSdkConfig.locationConfig
                        ?.shareLocationData
                        ?.placeholderText
                        ?: TextData(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_share_location_placeholder_text) ?: ""),
            )
        // Both ids come from the main window fragment, so when it is not attached both extras are
        // null.
        val dataString =
            getChatMainWindowFragment()?.getInitDataId()
        val sessionId =
            getChatMainWindowFragment()
                ?.viewModel
                ?.initData
                ?.conversationId
        val intent = Intent(this, ChatSdkShareLocationActivity::class.java)
        intent.putExtra("DATA", data)
        intent.putExtra("REPLY_DATA", replyData)
        intent.putExtra("INITIAL_INPUT_TEXT", initialInputText)
        intent.putExtra("EXTRA_CONVERSATION_ID", dataString)
        intent.putExtra("EXTRA_SESSION_ID", sessionId)
        // Intent.putExtra has no overload for a nullable Int, so the cast selects the Serializable
        // overload and lets a null pill id travel as a null extra.
        intent.putExtra("QUICK_REPLY_PILL_ID", quickReplyPillId as Serializable?)
        startActivityForResult(intent, 698)
    }

    /**
     * Opens ParticipantInfoFragment on top of the chat with a back stack entry, so back returns to
     * the chat rather than closing the activity.
     */
    override fun onCloseRequested() {
        val initDataId =
            getChatMainWindowFragment()
                ?.getInitDataId()
        // The conversation object is read from the launch intent, while the MQTT auth data comes
        // from the view model's initData, not from the intent extra.
        val conversationResponse = intent.getSerializableExtra("EXTRA_CONVERSATION") as? ConversationResponse
        val mqttAuthData = getChatMainWindowFragment()?.viewModel?.initData?.mqttAuthData
        val fragment = ParticipantInfoFragment()
        val bundle = Bundle()
        bundle.putString("ARG_CONVERSATION_ID", initDataId)
        bundle.putSerializable("ARG_CONVERSATION", conversationResponse)
        bundle.putSerializable("ARG_MQTT_AUTH_DATA", mqttAuthData)
        fragment.arguments = bundle

        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_container, fragment)
        transaction.addToBackStack(null)
        transaction.commit()
    }

    /** A chat call failed for good (no response): the user is asked to try again. */
    override fun onApiFailure() {
        ZChatSDKLogger.trackJumboLogs("CHAT_API_FAILURE")
        showToast(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry_toast) ?: "")
    }

    /**
     * Shows the retry toast, then ends the screen through onStatusChanged with result status 1;
     * share location result code 1 also routes here.
     */
    override fun onRefresh() {
        ZChatSDKLogger.trackJumboLogs("USER_LOGGED_OUT")
        showToast(ChatSdk.applicationContext?.resources?.getString(R.string.chat_sdk_retry_toast) ?: "")
        onStatusChanged(1)
    }

    /**
     * The only lookup of the main chat fragment; it depends on the tag used when onResume adds it
     * and returns null before that transaction runs or after the fragment is removed.
     */
    fun getChatMainWindowFragment(): ChatMainWindowFragment? =
        supportFragmentManager.findFragmentByTag("ChatMainWindowFragment") as? ChatMainWindowFragment

    /**
     * Opens the voice listening bottom sheet with the configured suggestion text; recognised text
     * comes back through onVoiceResults.
     */
    fun startVoiceRecognition() {
        val data =
            VoiceListeningBottomsheet.InitModal(
                "chat_screen",
                ChatSdkConfig.voiceToTextConfig?.suggestionText?.text,
            )
        val bottomsheet =
            VoiceListeningBottomsheet.newInstance(data)
                .apply {
                    // The sheet holds the activity only weakly, so an open sheet does not keep a
                    // finished activity from being collected.
                    setVoicetoTextListener(WeakReference(this@ChatSDKMainActivity))
                }
        startSpeechRecognition(
            WeakReference(this),
            bottomsheet,
            ChatUiKit.getString(R.string.chat_voice_listening),
        )
    }

    /**
     * Adds the main window fragment only when it is not already attached, so resuming again or
     * returning from a child screen does not stack a second chat window.
     */
    override fun onResume() {
        super.onResume()
        if (getChatMainWindowFragment()?.isAdded != true) {
            val fragment = ChatMainWindowFragment()
            // The launch intent extras are copied one to one into the fragment's ARG_* arguments;
            // the payload vars are forwarded as whatever Serializable was passed.
            val conversationId = intent.getStringExtra("EXTRA_CONVERSATION_ID")
            val conversation = intent.getSerializableExtra("EXTRA_CONVERSATION") as? ConversationResponse
            val conversationContext = intent.getStringExtra("EXTRA_CONVERSATION_CONTEXT")
            val userMqttConfig = intent.getSerializableExtra("EXTRA_USER_MQTT_CONFIG") as? MqttTopicConfig
            val mqttAuthData = intent.getSerializableExtra("EXTRA_MQTT_AUTH_DATA") as? MqttAuthData
            val payloadApiVars = intent.getSerializableExtra("EXTRA_PAYLOAD_API_VARS")
            val sendMessageText = intent.getStringExtra("EXTRA_SEND_MESSAGE_TEXT")
            val inputMessageText = intent.getStringExtra("EXTRA_INPUT_MESSAGE_TEXT")
            fragment.apply {
                arguments =
                    Bundle().apply {
                        putString("ARG_CONVERSATION_ID", conversationId)
                        putString("ARG_CONVERSATION_CONTEXT", conversationContext)
                        putSerializable("ARG_CONVERSATION", conversation)
                        putSerializable("ARG_USER_MQTT_CONFIG", userMqttConfig)
                        putSerializable("ARG_MQTT_AUTH_DATA", mqttAuthData)
                        putSerializable("ARG_PAYLOAD_API_VARS", payloadApiVars)
                        putString("ARG_SEND_MESSAGE_TEXT", sendMessageText)
                        putString("ARG_INPUT_MESSAGE_TEXT", inputMessageText)
                    }
            }
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, fragment, "ChatMainWindowFragment")
                .commit()
            // Presence is published as true only when the chat fragment is newly added; onDestroy
            // publishes false unless the opened source is "callback".
            ChatCoreResourceUtils.publishMqttPresenceMessageIfConnected(true)
        }
    }

    /**
     * Recognition results can arrive after the activity starts finishing, so the message is sent
     * only while it is still alive.
     */
    override fun onVoiceResults(input: String) {
        if (!isFinishing && !isDestroyed) {
            getChatMainWindowFragment()?.sendMessage(input)
        }
    }

    /**
     * Opens the item selection screen on top of the chat with a back stack entry; its selection
     * returns through onSubmit.
     */
    override fun openItemSelectionV2(
        inputData: ItemSelectionV2ChatAction,
        questionId: String?,
        conversationId: String?,
    ) {
        val fragment =
            ItemSelectionV2Fragment().apply {
                arguments =
                    Bundle().apply {
                        putSerializable("ARG_INPUT_DATA", inputData)
                        putString("ARG_QUESTION_ID", questionId)
                        putString("ARG_CONVERSATION_ID", conversationId)
                    }
            }
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens AddAttachmentFragment with the pending input text, reply data, window state and custom
     * reply box content; onBackPressed gives this fragment an exit animation before popping it.
     */
    override fun onCustomReplySent(
        initialInputText: String,
        replyData: ReplyData?,
        state: ChatWindowState?,
        content: CustomReplyBoxContent?,
    ) {
        val fragment =
            AddAttachmentFragment().apply {
                arguments =
                    Bundle().apply {
                        putString("initial_input_text", initialInputText)
                        putSerializable("initial_reply_data", replyData)
                        putSerializable("chat_window_state", state)
                        putSerializable("custom_reply_box_content", content)
                    }
            }
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Opens read receipts for the tapped bubble; the conversation id may be null because the
     * non-safe let also runs when the main fragment is missing.
     */
    override fun onBubbleClicked(item: BaseBubbleData) {
        getChatMainWindowFragment()
            ?.getInitDataId()
            .let { initDataId ->
                val fragment =
                    ReadReceiptsFragment().apply {
                        arguments =
                            Bundle().apply {
                                putSerializable("base_bubble_data_key", item)
                                putSerializable("ARG_CONVERSATION_ID", initDataId)
                            }
                    }
                supportFragmentManager.beginTransaction().apply {
                    // The slide-in animation plays on entry and the slide-out on pop; the other
                    // two transitions have no animation.
                    setCustomAnimations(R.anim.enter_from_right, 0, 0, R.anim.exit_to_right)
                    add(R.id.fragment_container, fragment)
                    addToBackStack(null)
                    commit()
                }
            }
    }

    /**
     * Opens MessageFeedbackFragment for the bubble with the feedback icons and buttons configured
     * for its sender, and the given percentProgress passed through unchanged.
     */
    override fun onBubbleProgress(
        item: BaseBubbleData,
        percentProgress: Float,
    ) {
        val dataId =
            getChatMainWindowFragment()
                ?.getInitDataId()
        // Default bottom row: a single copy button whose click action copies to the clipboard.
        val buttons =
            listOf(
                ButtonData().apply {
                    text =
                        ChatUiKit.getString(
                            R.string
                                .chat_skd_copy,
                        )
                    suffixIcon = IconData("e959")
                    color = ColorData("black", null)
                    clickAction =
                        ActionItemData(
                            "copy_to_clipboard",
                            CopyToClipboardData(),
                        )
                },
            )

        // Picks the first feedback config whose id equals the bubble owner's senderInfoId; an
        // entry with a null or empty id never matches, so an owner without an id gets no
        // configured feedback.
        val feedback =
            ChatConfigHolder.config
                ?.messageConfig
                ?.feedback
                ?.find {
                    !it.id.isNullOrEmpty() && it.id == item.owner?.senderInfoId
                }
        val icons = feedback?.data?.icons
        // Configured bottom buttons replace the copy button only when the list is non-empty; a
        // null or empty list, or no matching config, falls back to the copy button.
        val bottomButtons =
            when {
                feedback?.data?.bottomButtons.isNullOrEmpty().not() -> feedback?.data?.bottomButtons ?: buttons
                else -> buttons
            }
        val fragment =
            MessageFeedbackFragment().apply {
                arguments =
                    Bundle().apply {
                        putSerializable(
                            "message_feedback_fragment_init_model",
                            MessageFeedbackFragment.InitModel(
                                item,
                                icons,
                                bottomButtons,
                                percentProgress,
                                dataId,
                            ),
                        )
                    }
            }
        // The fragment is built either way, but the transaction is committed only while the
        // activity is alive.
        if (!isFinishing && !isDestroyed) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container, fragment)
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Shows the text input sheet as non-cancelable, so it can only close through its own actions;
     * its submitted text returns through onSubmitted.
     */
    override fun onTextInputSubmitted(inputData: TextInputBottomSheetFragmentData) {
        TextInputBottomSheetFragment()
            .apply {
                arguments = Bundle().apply { putSerializable("DATA", inputData) }
                isCancelable = false
            }.show(supportFragmentManager, "TextInputBottomSheetFragment")
    }

    /**
     * Clears the shared MQTT client before finishing so a later chat session starts with a new
     * one; the caller receives status as the result code and an empty data intent.
     */
    override fun onStatusChanged(status: Int) {
        MqttClientProvider.clearMqttClient()
        val intent = Intent()
        setResult(status, intent)
        finish()
    }

    /**
     * Opens ChatFormFragment inside the main chat fragment's own sheet container, and only if that
     * fragment is attached and its host activity is neither finishing nor destroyed.
     */
    override fun onFormDismissed(data: FormBottomSheetData) {
        if (!isFinishing && !isDestroyed) {
            getChatMainWindowFragment()?.apply {
                // takeIf keeps the fragment only while it is added, so a detached fragment yields
                // a null activity and nothing is committed.
                val hostActivity = takeIf { it.isAdded }?.activity
                if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
                    val transaction = childFragmentManager.beginTransaction()

                    // With dismissBottomSheetOnButtonClick set, a button press on the form reaches
                    // onSubmitActions with a dismiss flag, which collapses the form controller.
                    val chatForm =
                        ChatFormFragment()
                            .apply {
                                actionListenerRef = null
                                arguments =
                                    Bundle().apply {
                                        putSerializable("DATA", data)
                                        putBoolean("dismissBottomSheetOnButtonClick", true)
                                    }
                            }

                    // replace with the fixed tag keeps a single form in the sheet container; the
                    // back stack entry lets back remove it.
                    transaction.replace(R.id.sheet_container, chatForm, "ChatFormFragment").addToBackStack(null).commit()

                    // The title is rendered with markdown in at most two lines and the touch
                    // listener is attached to the form layout; a form without a title keeps the
                    // current title text.
                    chatFormController?.apply {
                        data.title?.let { title -> titleView.setTextDataWithMarkdown(ZTextData.create(36, title, maxLines = 2)) }
                        chatFormLayout.setOnTouchListener(touchListener)
                    }
                }
            }
        }
    }

    /**
     * Handles text from the text input sheet: any interactive child data pending on the last bot
     * bubble is answered and cleared first, and then the text is sent as a new message with a
     * freshly generated id.
     */
    override fun onSubmitted(data: TextInputBottomSheetFragmentData?) {
        data ?: return
        getChatMainWindowFragment()?.apply {
            // Hides the actionable banner before anything is sent.
            setActionableBannerVisibility(false, true)
            getLastBotBubble()?.let {
                sendInteractiveResponse(interactiveChildData, it, true)
                interactiveChildData = null
            }

            viewModel?.let { viewModel ->
                // The text typed in the sheet.
                val inputText = data.editableText.orEmpty()
                viewModel.sendZiaTypeOneTextMessage(
                    null,
                    null,
                    ChatMediaUtils.generateUniqueId(),
                    inputText,
                    0L,
                    false,
                    null,
                    data.sendLoader,
                )
            }
        }
    }

    /**
     * Sends the recorded voice message with the text, reply data and pill id that were in the
     * input box when recording started.
     */
    override fun onAudioInputSubmitted(
        data: AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentSubmitData?,
        initialInputText: String,
        replyData: ReplyData?,
        quickReplyPillId: Int?,
    ) {
        data ?: return
        getChatMainWindowFragment()?.apply {
            setActionableBannerVisibility(false, true)
            // The input box is reset only when the active snippet is the chat input snippet and it
            // held text or a reply, because those are now part of the voice message.
            if (messageInputSnippet == chatInputSnippet && (initialInputText.isNotEmpty() || replyData != null)) {
                messageInputSnippet?.resetSnippet()
            }
            viewModel?.sendVoiceMessage(data, initialInputText, replyData, quickReplyPillId)
        }
    }

    /**
     * Handles a pick from the actionable bottom sheet: the close is logged first, with
     * isActionPerformed "true" or "false", so a sheet dismissed with no action is also counted.
     */
    override fun onActionClicked(
        action: Any?,
        viewData: ZiaBaseChatBubbleDataInterface?,
        actionableSheetData: Serializable?,
    ) {
        ZChatSDKLogger.trackJumboLogs(
            "ACTIONABLE_BOTTOM_SHEET_CLOSED",
            hashMapOf("isActionPerformed" to (action != null).toString()),
        )

        // A null action means the sheet was closed without a choice, so only the close log above
        // is written.
        action ?: return
        getChatMainWindowFragment()?.apply {
            ZChatSDKLogger.trackJumboLogs(
                "BOTTOM_SHEET_OPTION_CLICKED",
                getMetaDataForChatAction(action as? ChatBaseAction),
            )
            setActionableBannerVisibility(false, false)
            // Only ActionItemData is acted on; any other action type just hides the banner.
            when (action) {
                is ActionItemData -> {
                    // Item selection sheets submit their chat form with the bubble data, while
                    // every other sheet runs the action through performActions with the
                    // BOTTOM_SHEET_TYPE_1 origin.
                    if (actionableSheetData is ItemSelectionBottomSheetComponentData) {
                        submitChatForm(viewData, actionableSheetData)
                    } else {
                        performActions(listOf(action), ActionOrigin.BOTTOM_SHEET_TYPE_1)
                    }
                }
            }
        }
    }

    /**
     * Stores a changed item count in the cached message content: node content by internal id, then
     * the bottom sheet snippet matching data's id, then the multi item question matching
     * questionId, then the section and item ids, where updatedCount is set; any failed lookup
     * stops without effect.
     */
    override fun onItemActionSelected(
        message: ZiaBaseChatBubbleDataInterface?,
        data: Serializable?,
        itemId: String?,
        sectionId: String?,
        questionId: String?,
        count: Int?,
    ) {
        getChatMainWindowFragment()?.viewModel?.let { viewModel ->
            val internalMessageId = message?.internalMessageId ?: return
            // The content is changed in place in the message store; nothing is sent to the server
            // here.
            viewModel.repo.messageStore.nodeContentByInternalId[internalMessageId]
                ?.let { content ->
                    content.items
                        ?.find {
                            // Snippets are matched on IdentifierInterface ids; if both ids are
                            // null they compare equal, so the first bottom sheet snippet is taken.
                            it.snippetData is ItemSelectionBottomSheetComponentResponse &&
                                (it.snippetData as? IdentifierInterface)?.id == (data as? IdentifierInterface)?.id
                        }
                        ?.let { items ->
                            (items.snippetData as? ItemSelectionBottomSheetComponentResponse)
                                ?.bottomSheetComponent
                                ?.listData
                                ?.find {
                                    it.snippetData is ChatMultiItemSelectionSnippetContent &&
                                        (it.snippetData as? IdentifierInterface)?.id == questionId
                                }
                                ?.let { mulitItemChatData ->
                                    (mulitItemChatData.snippetData as? ChatMultiItemSelectionSnippetContent)
                                        ?.sections
                                        ?.find { it.id == sectionId }
                                        ?.items
                                        ?.find { it.id == itemId }
                                        ?.updatedCount = count
                                }
                        }
                }
        }
    }

    /**
     * Sends the selection from ItemSelectionV2Fragment; an empty option list does nothing at all,
     * so the banner and pending interaction stay as they were.
     */
    override fun onSubmit(data: ItemSelectionV2Repo.ItemSelectionV2SubmitData) {
        getChatMainWindowFragment()?.apply {
            val message = data.message
            val optionList = data.optionList
            if (optionList.isNotEmpty()) {
                setActionableBannerVisibility(false, true)
                // Any interactive child data pending on the last bot bubble is answered once and
                // then cleared, so the same response is not sent twice.
                getLastBotBubble()?.let {
                    sendInteractiveResponse(interactiveChildData, it, true)
                    interactiveChildData = null
                }
                // The selection is sent as a reply to the last Zia question; with no question id
                // the parent id is an empty string.
                viewModel?.let { viewModel ->
                    val parentMessageId = chatWindow.lastZiaMessageQuestionId ?: ""
                    viewModel.sendItemSelectionMessage(
                        message,
                        false,
                        ChatMediaUtils.generateUniqueId(),
                        parentMessageId,
                        null,
                        0L,
                        optionList,
                    )
                }
            }
        }
    }

    /**
     * A completed action from a child screen is run on the chat fragment with the NO_PROGRESS
     * origin; a null action is ignored.
     */
    override fun onActionCompleted(action: ActionItemData?) {
        action ?: return
        getChatMainWindowFragment()?.apply {
            performActions(listOf(action), ActionOrigin.NO_PROGRESS)
        }
    }

    /**
     * Resizes the chat form layout to the measured height and expands it again, but only while the
     * form controller is already expanded.
     */
    override fun onMeasured(height: Int) {
        getChatMainWindowFragment()
            ?.chatFormController
            ?.takeIf { it.isExpanded }
            ?.run {
                chatFormLayout.layoutParams =
                    chatFormLayout.layoutParams.apply {
                        this.height = height
                    }
                expand()
            }
    }

    /**
     * Opens the audio recorder sheet with the pending text, reply data and pill id; the recording
     * returns through onAudioInputSubmitted.
     */
    override fun showAudioInputBottomSheet(
        inputData: AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentData,
        initialInputText: String,
        replyData: ReplyData?,
        quickReplyPillId: Int?,
    ) {
        AudioInputBottomSheetChatSDKFragment
            .newInstance(inputData, initialInputText, replyData, quickReplyPillId)
            .show(supportFragmentManager, "AudioInputBottomSheetFragment")
    }

    /**
     * Shows the action input sheet as non-cancelable with the sheet data, parent message and
     * selected snippet as arguments.
     */
    override fun onActionInputSubmitted(
        inputData: ActionInputBottomSheetType1Data,
        parentMessageData: ZiaBaseChatBubbleDataInterface?,
        selectedSnippetData: Any?,
    ) {
        ActionInputBottomSheetFragmentType1()
            .apply {
                arguments =
                    Bundle().apply {
                        putSerializable(
                            "DATA",
                            inputData,
                        )
                        putSerializable(
                            "PARENT_MESSAGE_DATA",
                            parentMessageData,
                        )
                        // A selected snippet that is not Serializable is stored as null instead of
                        // failing the bundle write.
                        putSerializable(
                            "SELECTED_SNIPPET_DATA",
                            selectedSnippetData as? Serializable,
                        )
                    }
                isCancelable = false
            }.show(supportFragmentManager, "ActionInputBottomSheetFragmentType1")
    }

    /**
     * Sends picked media; the input box is reset first because its caption and reply now travel
     * with the media.
     */
    override fun onMediaSelected(
        imageList: List<BaseLocalMediaData>,
        imageCaption: String,
        replyData: ReplyData?,
        quickReplyPillId: Int?,
    ) {
        getChatMainWindowFragment()?.messageInputSnippet?.resetSnippet()
        getChatMainWindowFragment()?.apply {
            val lastBotBubble = getLastBotBubble()
            // When a bot bubble is waiting, the number of picked files is written into a pending
            // file upload action before the interactive response is sent; for example, three
            // images set uploadCount to 3.
            if (lastBotBubble != null) {
                setActionableBannerVisibility(false, true)
                ((interactiveChildData?.action as? ChatBaseAction)?.content as? FileUploadActionContent)
                    ?.uploadCount = imageList.size
                sendInteractiveResponse(interactiveChildData, lastBotBubble, true)
                interactiveChildData = null
            }
            // One message carries the media only when email messages are not allowed, this is not
            // the first load and the omni ticketing flow is off; otherwise sendMediaMessages is
            // used. Both get the last bot bubble's internal id, or null if there is none.
            if (ChatSdkConfig.chatWindowConfig?.allowEmailMessage != true &&
                !isFirstLoad &&
                !ChatCoreApiServiceEndPoints.isOmniTicketingFlow()
            ) {
                viewModel?.sendMediaMessage(imageList, imageCaption, replyData, lastBotBubble?.internalMessageId, quickReplyPillId)
            } else {
                viewModel?.sendMediaMessages(imageList, imageCaption, replyData, lastBotBubble?.internalMessageId, quickReplyPillId)
            }
        }
    }

    /**
     * Voice input from a child screen uses the same speech flow as the chat screen.
     */
    override fun onVoiceInputRequested() {
        startVoiceRecognition()
    }

    /**
     * Routes a tapped attachment icon: AUDIO opens the recorder without a pill id, LOCATION
     * requests a location fix, and any other icon is ignored here.
     */
    override fun onAttachmentIconSelected(
        icon: AttachmentIcon,
        initialInputText: String,
        replyData: ReplyData?,
    ) {
        when (icon) {
            AttachmentIcon.AUDIO -> {
                AudioInputBottomSheetChatSDKFragment
                    .newInstance(ChatInputDataFactory.buildAudioBottomSheetFragmentData(), initialInputText, replyData, null)
                    .show(supportFragmentManager, "AudioInputBottomSheetFragment")
            }

            // With permission, the last known location is fetched through the fused provider and
            // delivered to ReplyLocationCallback; without it, the permission dialog is shown
            // instead.
            AttachmentIcon.LOCATION -> {
                if (PermissionUtils.hasLocationPermission()) {
                    LocationHelper.requestLastLocation(
                        this,
                        ReplyLocationCallback(this, initialInputText, replyData, null),
                        LocationServices.getFusedLocationProviderClient(this),
                    )
                } else {
                    // Attachment-menu location shares carry no pill id, so any id left over from
                    // an earlier reply is cleared before the dialog opens.
                    pendingQuickReplyPillId = null
                    with(PermissionUtils) { showLocationPermissionDialog(null) }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Location reply from a quick reply: same path as the LOCATION attachment, except that the
     * pill id is kept.
     */
    override fun onReplySent(
        initialInputText: String,
        replyData: ReplyData?,
        quickReplyPillId: Int?,
    ) {
        if (PermissionUtils.hasLocationPermission()) {
            LocationHelper.requestLastLocation(
                this,
                ReplyLocationCallback(this, initialInputText, replyData, quickReplyPillId),
                LocationServices.getFusedLocationProviderClient(this),
            )
        } else {
            // The id is stored because the permission dialog's result arrives later in
            // onRequestPermissionsResult or onActivityResult, which read it back.
            pendingQuickReplyPillId = quickReplyPillId
            with(PermissionUtils) { showLocationPermissionDialog(null) }
        }
    }

    /**
     * Opens ImagePreviewFragment on top of the chat with the picker limits, the pending text and
     * reply, the typing topic and the allowed media type and video durations.
     */
    override fun onImagesSelected(
        source: ImagePreviewFragment.ImageSource,
        maxImages: Int,
        minImages: Int,
        preselectedImages: ArrayList<String>,
        initialInputText: String,
        replyData: ReplyData?,
        quickReplyPillId: Int?,
        allowedMediaType: ChatMediaChooseType,
        allowedVideoMaxDuration: Long,
        allowedVideoMinDuration: Long,
    ) {
        val fragment =
            ImagePreviewFragment()
                .apply {
                    arguments =
                        Bundle().apply {
                            // The source is stored as its enum ordinal, so the order of
                            // ImageSource constants has to match whatever reads this value back.
                            putInt("image_source", source.ordinal)
                            putInt("max_images", maxImages)
                            putInt("min_images", minImages)
                            putStringArrayList("initial_image_list", preselectedImages)
                            putString("initial_text", initialInputText)
                            putSerializable("initial_reply_data", replyData)
                            // The typing topic comes from the view model's MQTT config and is null
                            // when the chat fragment or its config is missing.
                            putString("ARG_TYPING_TOPIC", getChatMainWindowFragment()?.viewModel?.initData?.userMqttConfig?.topic)
                            // Bundle.putInt needs a value, so a missing pill id is shown by the
                            // key being absent.
                            if (quickReplyPillId != null) {
                                putInt("QUICK_REPLY_PILL_ID", quickReplyPillId)
                            }
                            putSerializable("allowed_media_type", allowedMediaType)
                            putLong("allowed_video_max_duration", allowedVideoMaxDuration)
                            putLong("allowed_video_min_duration", allowedVideoMinDuration)
                        }
                }
        supportFragmentManager
            .beginTransaction()
            .add(R.id.fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Passes the picker result through to the chat fragment, which owns the pick handling.
     */
    override fun onMediaPickerResult(
        activity: FragmentActivity,
        result: ActivityResult,
    ) {
        getChatMainWindowFragment()?.onPickerResult(activity, result)
    }

    /**
     * Opens the video preview for a non-empty url, with a null loader read as 0; an empty url
     * opens nothing.
     */
    override fun onMessageSent(
        url: String,
        message: String?,
        loader: Int?,
    ) {
        (if (url.isNotEmpty()) VideoPreviewFragment.newInstance(url, message, loader ?: 0) else null)?.also { fragment ->
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container, fragment)
                addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * The channel subscription and the actions run independently; either may be null and is then
     * skipped.
     */
    override fun onChannelSelected(
        channel: ChatSessionPubSubChannel?,
        actions: List<ActionItemData>?,
    ) {
        channel?.let {
            getChatMainWindowFragment()?.viewModel?.sendChannelSubscription(it)
        }

        actions?.let {
            getChatMainWindowFragment()?.performActions(it, ActionOrigin.GENERIC_ACTIONABLE)
        }
    }

    /**
     * Like onChannelSelected, but first collapses the chat form only when dismissBottomSheet is
     * true; null and false leave it open.
     */
    override fun onSubmitActions(
        channel: ChatSessionPubSubChannel?,
        actions: List<ActionItemData>?,
        dismissBottomSheet: Boolean?,
    ) {
        dismissBottomSheet?.takeIf { it }
            ?.let {
                getChatMainWindowFragment()?.chatFormController?.collapse(true)
            }

        channel?.let {
            getChatMainWindowFragment()?.viewModel?.sendChannelSubscription(it)
        }

        actions?.let {
            getChatMainWindowFragment()?.performActions(it, ActionOrigin.GENERIC_ACTIONABLE)
        }
    }

    companion object {
        const val NO_REQUEST_CODE = 0
    }

    /**
     * Before any chat request, the payload vars set the global endpoint prefix and omni ticketing
     * flag; onMediaSelected later reads that flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)

        val conversationId = intent.getStringExtra("EXTRA_CONVERSATION_ID")
        val payloadApiVars = intent.getSerializableExtra("EXTRA_PAYLOAD_API_VARS")

        // A payload that is not a HashMap is passed as null to the converter.
        val payloadMap = convertToStringHashMap(payloadApiVars as? HashMap<*, *>)
        ChatCoreApiServiceEndPoints.prefix = payloadMap.getUrlPrefixFromPayload()
        ChatCoreApiServiceEndPoints.omniTicketingConfig = payloadMap.isOmniTicketingFlow()

        // The screen stays open only with a conversation id or a non-empty payload; otherwise
        // onStatusChanged(4) finishes it from onCreate.
        if (!conversationId.isNullOrEmpty() || !payloadMap.isNullOrEmpty()) {
            // When the extra is missing, toString on null gives the text "null", and that is what
            // gets logged.
            val openedSource = (intent.getStringExtra("EXTRA_OPENED_SOURCE") as String?).toString()
            val payloadString = payloadMap.toString()
            val flowType = ChatCoreApiServiceEndPoints.prefix
            ZChatSDKLogger.trackJumboLogs(
                "OPENED_CHAT_SOURCE",
                hashMapOf(
                    "var1" to openedSource,
                    "flowType" to flowType,
                ),
            )

            ZChatSDKLogger.trackJumboLogs(
                "OPENED_CHAT_CONTEXT",
                hashMapOf(
                    "var1" to payloadString,
                    "flowType" to flowType,
                ),
            )

            // Checks image storage permission while opening and logs whether the status was
            // anything other than DENIED, together with the status name.
            val status = StoragePermissionHelper.checkStoragePermission(this, null, true, null, StoragePermissionMediaType.IMAGES)
            ZChatSDKLogger.trackJumboLogs(
                "STORAGE_READ_PERMISSION_GRANTED",
                null,
                (status != StoragePermissionStatus.DENIED).toString(),
                status.name,
            )
        } else {
            onStatusChanged(4)
        }
    }

    /**
     * Records the session end time in preferences; any exception from the presence publish or the
     * preference write is swallowed so that super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            val openedSource = (intent.getStringExtra("EXTRA_OPENED_SOURCE") as String?).toString()
            if (openedSource != "callback") ChatCoreResourceUtils.publishMqttPresenceMessageIfConnected(false) // publish presence message false here
            BasePreferencesManager.putLong("chat_last_session_timestamp", System.currentTimeMillis())
        } catch (ignored: Exception) {
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // 1: location permission, 7: voice to text
        when (requestCode) {
            1 -> {
                // Sharing goes ahead only when exactly one result was returned and the permission
                // check now passes; the screen then opens with empty text, no reply and the
                // pending pill id.
                if (grantResults.size == 1 && PermissionUtils.hasLocationPermission()) {
                    launchShareLocation("", null, pendingQuickReplyPillId)
                    ZChatSDKLogger.trackJumboLogs("LOCATION_PERMISSION_GRANTED", null, "ChatSDKMainActivity")
                } else {
                    with(PermissionUtils) { showLocationPermissionDialog(null) }
                    ZChatSDKLogger.trackJumboLogs("LOCATION_PERMISSION_DENIED", null, "ChatSDKMainActivity")
                }
                // Cleared on both outcomes so a later location reply cannot pick up a stale pill
                // id.
                pendingQuickReplyPillId = null
            }
            // Voice recognition is started again whatever the grant result contains.
            7 -> {
                startVoiceRecognition()
            }
            else -> {
                // All other request codes belong to the chat fragment's own permission requests,
                // so they are forwarded to it.
                getChatMainWindowFragment()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * If the top fragment in the container is AddAttachmentFragment, the pop waits for its exit
     * animation; anything else pops or finishes at once.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        val result =
            supportFragmentManager
                .findFragmentById(R.id.fragment_container)
        if (result is AddAttachmentFragment) {
            result.exitRevealThen { super.onBackPressed() }
        } else {
            super.onBackPressed()
        }

        // The keyboard is hidden and the back press logged right away, even while the attachment
        // exit animation is still running.
        hideKeyboard(this)
        ZChatSDKLogger.trackJumboLogs("CHAT_WINDOW_ON_BACK_PRESSED")
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2: location settings, 7: speech recognition, 698: share location screen
        when (requestCode) {
            2 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // After location settings return OK, the share location screen opens with the
                    // pending pill id; either way the id is then cleared.
                    launchShareLocation("", null, pendingQuickReplyPillId)
                } else {
                    ZChatSDKLogger.trackJumboLogs("LOCATION_SETTING_DENIED", null, "ChatSDKMainActivity")
                }
                pendingQuickReplyPillId = null
            }
            7 -> {
                if (data != null && resultCode == Activity.RESULT_OK) {
                    // The first recognised text is sent; an empty result list sends an empty
                    // string.
                    val formResultList = data.getStringArrayListExtra("android.speech.extra.RESULTS")
                    getChatMainWindowFragment()?.sendMessage(message = formResultList?.getSafely(0).orEmpty())
                }
            }
            698 -> {
                when (resultCode) {
                    // Result 11 carries the chosen location back; without a SendLocationData extra
                    // or an attached chat fragment, nothing is sent.
                    11 -> {
                        val initialInputText = data?.getStringExtra("INITIAL_INPUT_TEXT").orEmpty()
                        val replyData = data?.getSerializableExtra("REPLY_DATA") as? ReplyData
                        // -1 marks a missing pill id, so an absent extra becomes null, while a
                        // value such as 5 is passed on as 5.
                        val quickReplyPillId =
                            data
                                ?.getIntExtra("QUICK_REPLY_PILL_ID", -1)
                                ?.takeIf { it != -1 }
                        val sendLocationData = data?.getSerializableExtra("DATA") as? SendLocationData
                        if (sendLocationData != null) {
                            val fragment = getChatMainWindowFragment()
                            if (fragment != null) {
                                // The input box is cleared only when its text or reply was carried
                                // into the location message.
                                if (initialInputText.isNotEmpty() || replyData != null) {
                                    fragment.messageInputSnippet?.resetSnippet()
                                }
                                fragment.viewModel?.sendLocation(
                                    sendLocationData,
                                    initialInputText,
                                    replyData,
                                    quickReplyPillId,
                                )
                            }
                        }
                    }
                    // Result 1 from the share location screen ends the chat through onRefresh,
                    // with a toast and status 1.
                    1 -> {
                        onRefresh()
                    }
                    else -> {
                        // Any other result code is logged as the user closing the share location
                        // screen without sharing.
                        ZChatSDKLogger.trackJumboLogs("CLOSED_SHARE_LOCATION_WITHOUT_SHARING")
                    }
                }
            }
        }
    }
}
