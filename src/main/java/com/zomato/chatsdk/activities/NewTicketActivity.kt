/*
 * Builds the ticket repository and view model in onCreate, starts loading with the launch extras,
 * and from then on reacts only to the view model's LiveData. That data covers the form, load
 * completion, error codes, logout, attached files, per-field updates, upload progress and the
 * raise result. The form view reports user edits through the interaction callbacks, which forward
 * them to the view model's dynamicFormHelper. attachmentFieldId is shared state: handleAction sets
 * it, and every picker result and audio recording is added to the field it names. isActive tells
 * the view model whether the screen is between onStart and onStop.
 */
package com.zomato.chatsdk.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.AttachmentActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreBaseResponse
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputAttachmentData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputDateRangePickerData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputFieldData
import com.zomato.chatsdk.chatcorekit.network.response.ChatRadioButton5Data
import com.zomato.chatsdk.chatcorekit.network.response.NewTicketFormApiData
import com.zomato.chatsdk.chatcorekit.network.response.RaiseTicketResponse
import com.zomato.chatsdk.chatcorekit.network.service.TicketCoreApiService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.AttachmentResultHandler
import com.zomato.chatsdk.chatsdk.BaseChatSDKActivity
import com.zomato.chatsdk.chatsdk.ChatFormMapper
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatSDKDialogFragment
import com.zomato.chatsdk.chatsdk.ChatScreenView
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.ChatSDKDialogViewData
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.snippets.ChatDynamicFormView
import com.zomato.chatsdk.chatuikit.snippets.ChatSDKNoContentView
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.NewTicketActivityRepo
import com.zomato.chatsdk.utils.helpers.FileOpenHelper
import com.zomato.chatsdk.utils.helpers.showDateRangePicker
import com.zomato.chatsdk.viewmodels.NewTicketActivityVM
import com.zomato.chatsdk.viewmodels.helpers.MediaUploadProgressData
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.radiobutton.type5.ZRadioButton5Data
import com.zomato.ui.atomiclib.data.text.TextData

/**
 * The raise-a-ticket screen: the server's form with its attachments, and a footer whose right
 * button raises the ticket once every attachment is uploaded. A raised ticket opens its chat.
 */
class NewTicketActivity : BaseChatSDKActivity(), ChatDynamicFormView.ChatDynamicFormViewInteraction,
    AudioInputBottomSheetChatSDKFragment.AudioBottomSheetListener {

    companion object {
        /**
         * onCreate reads these same three keys back: it logs the opened source and passes the
         * payload vars and create request to startInitialStartup.
         */
        fun createNewTicketIntent(
            context: Context,
            payloadVars: HashMap<String, String>?,
            openedSource: String?,
            createRequest: Bundle?,
        ): Intent = Intent(context, NewTicketActivity::class.java).apply {
            putExtra("EXTRA_PAYLOAD_API_VARS", payloadVars)
            putExtra("EXTRA_OPENED_SOURCE", openedSource)
            putExtra("EXTRA_CREATE_REQUEST", createRequest)
        }
    }

    var viewModel: NewTicketActivityVM? = null
    private var formView: ChatDynamicFormView? = null
    private var leftButton: ZButton? = null
    private var rightButton: ZButton? = null
    private var uploadProgressText: ZTextView? = null
    /**
     * Id of the field whose action ran last in handleAction. It is null until then, and while it
     * is null, picker results and recordings are not added anywhere.
     */
    private var attachmentFieldId: String? = null

    /**
     * Each callback acts on the field named by attachmentFieldId when the result arrives. A
     * cancelled pick still marks that field touched, so its mandatory error can show.
     */
    private val attachmentHelper = AttachmentResultHandler(
        object : AttachmentResultHandler.AttachmentInteraction {
            override fun onCancelled() {
                attachmentFieldId?.let { viewModel?.dynamicFormHelper?.touchField(it) }
            }

            override fun onAttachmentsSelected(list: List<String>) {
                attachmentFieldId?.let { viewModel?.dynamicFormHelper?.addSelectedFiles(it, list) }
            }

            override fun getAttachmentData(): ChatInputAttachmentData? =
                attachmentFieldId?.let { viewModel?.dynamicFormHelper?.getAttachmentData(it) }
        }
    )

    /**
     * The launchers are registered as property initializers because registerForActivityResult must
     * be called before the activity reaches STARTED. Each launcher routes its result to the
     * matching handler method.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        attachmentHelper.onImagePickResult(it)
    }
    private val mediaLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        attachmentHelper.onSelectMediaResult(it)
    }
    private val fileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        attachmentHelper.onFileResult(this, it)
    }

    override val screenName: String get() = "new_ticket_screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_ticket)
        appBarLayout = findViewById(R.id.appBarLayout)
        toolbar = findViewById(R.id.appbar_layout_tool_bar)
        noContentView = findViewById<ChatSDKNoContentView>(R.id.retry_layout)
        formView = findViewById(R.id.form_view)
        leftButton = findViewById(R.id.left_button)
        rightButton = findViewById(R.id.right_button)
        uploadProgressText = findViewById(R.id.upload_progress_text)

        // Both services are created under the same "CHAT" key: one as the regular retrofit service
        // and one as a third-party client.
        val repo = NewTicketActivityRepo(
            RetrofitHelper.createRetrofitService(TicketCoreApiService::class.java, "CHAT"),
            RetrofitHelper.createThirdPartyClientService("CHAT", TicketCoreApiService::class.java)
        )
        // Scoped to this activity's viewModelStore, so the same model and its form state survive a
        // configuration change. The factory's repo is used only when no model exists yet.
        val vm = ViewModelProvider(viewModelStore, NewTicketActivityVM.RepositoryViewModelFactory(repo))
            .get(NewTicketActivityVM::class.java)
        viewModel = vm

        formView?.setupRvAndViewModel(this)
        formView?.interaction = this
        // Tapping only starts the call; its loading, success and failure states arrive through
        // raiseTicketResult.
        rightButton?.setOnClickListener { vm.submitTicket() }
        leftButton?.setOnClickListener { finish() }
        // A tap retries failed uploads only when the progress is interactive; otherwise it does
        // nothing.
        uploadProgressText?.setOnClickListener {
            if (vm.mediaUploadProgress.value?.isInteractive == true) vm.dynamicFormHelper.requeueFailedUploads()
        }
        observeViewModel(vm)

        ZChatSDKLogger.trackJumboLogs("OPENED_NEW_TICKET_SOURCE", null, intent.getStringExtra("EXTRA_OPENED_SOURCE"))
        // The no-content view and the loader cover the screen until windowLoaded or errorCode
        // emits.
        showNoContentView()
        setLoaderVisible(true)
        vm.startInitialStartup(
            intent.getSerializableExtra("EXTRA_PAYLOAD_API_VARS"),
            intent.getBundleExtra("EXTRA_CREATE_REQUEST")
        )
    }

    override fun onStart() {
        super.onStart()
        // The view model sees the screen as active only between onStart and onStop; the flag is
        // cleared before the base onStop runs.
        viewModel?.isActive = true
    }

    override fun onStop() {
        viewModel?.isActive = false
        super.onStop()
    }

    private fun observeViewModel(vm: NewTicketActivityVM) {
        vm.ticketFormData.observeNullable(this) { bindForm(it) }
        // Load completion hides the loader and retry view and reveals the header and content.
        // isHeaderEnabled reads this same value.
        vm.windowLoaded.observeNullable(this) {
            setLoaderVisible(false)
            noContentView?.visibility = View.GONE
            setHeaderVisible(true)
            findViewById<View>(R.id.content_layout)?.visibility = View.VISIBLE
        }
        vm.errorCode.observeNullable(this) {
            setLoaderVisible(false)
            // A null code is shown as -1.
            ChatScreenView.ChatScreenViewHelper.showErrorForCode(this, it ?: -1)
        }
        vm.logoutEvent.observeNullable(this) {
            // Logout ends the screen with the emitted result code, or 1 when it is null. That is
            // the same code the LOGOUT_USER_ERROR branch sets.
            setResult(it ?: 1, Intent())
            finish()
        }
        // Each emission pairs a field id with its file list for the form view; null emissions are
        // skipped.
        vm.dynamicFormHelper.selectedFilesLiveData.observeNullable(this) { pair ->
            pair ?: return@observeNullable
            formView?.changeAttachedFiles(
                pair.first,
                ChatMediaUtils.buildLocalMediaItems(this, pair.second, -1, null)
            )
        }
        // The helper emits the id of an input that changed, and that input's error text is
        // recomputed.
        vm.dynamicFormHelper.inputUpdateLiveData.observeNullable(this) { inputId ->
            inputId?.let { showFieldError(it) }
        }
        vm.mediaUploadProgress.observeNullable(this) { showUploadProgress(it) }
        vm.raiseTicketResult.observeNullable(this) { onRaiseTicketResult(it) }
    }

    private fun bindForm(data: NewTicketFormApiData?) {
        // Data without a form leaves the screen as it was.
        val form = data?.form ?: return
        form.headerData?.let { bindHeaderData(it) }
        form.forms?.let { formView?.setData(ChatFormMapper.buildFormViewData(it)) }
        leftButton?.setButtonDataWithVisibility(form.footer?.leftButton)
        rightButton?.setButtonDataWithVisibility(form.footer?.rightButton)
    }

    private fun showUploadProgress(progress: MediaUploadProgressData?) {
        // The text is shown only while some upload has not succeeded. For example, 2 of 3 shows it
        // with 2 and 3 as format arguments, while 3 of 3 or no progress hides it. The interactive
        // flag picks the retry wording over the in-progress wording.
        val pending = progress != null && progress.successfulCount < progress.totalCount
        uploadProgressText?.visibility = if (pending) View.VISIBLE else View.GONE
        if (progress != null && pending) {
            uploadProgressText?.text = getString(
                if (progress.isInteractive) R.string.chat_sdk_uploads_failed_retry else R.string.chat_sdk_uploads_in_progress,
                progress.successfulCount,
                progress.totalCount
            )
        }
    }

    private fun onRaiseTicketResult(result: ChatCoreBaseResponse<*>?) {
        // The popup config comes from the form already loaded, so it is null if no form has
        // arrived.
        val popupConfig = viewModel?.ticketFormData?.value?.form?.submitPopupConfig
        when (result?.status) {
            // LOADING and ERROR show the same dialog, built with true and with false. SUCCESS and
            // logout end the screen, and any other status, including a null result, is ignored.
            ChatCoreApiStatus.LOADING -> showRaiseTicketDialog(ChatFormMapper.buildRaiseTicketDialog(true, popupConfig))
            ChatCoreApiStatus.SUCCESS -> {
                dismissRaiseTicketDialog()
                // The chat opens with a null conversation id when the response data is not a
                // RaiseTicketResponse.
                val conversationId = (result.data as? RaiseTicketResponse)?.conversationId
                startActivity(with(ChatSdk) {
                    createChatSDKIntent(conversationID = conversationId, openChatSource = "raise_ticket")
                })
                finish()
            }
            ChatCoreApiStatus.LOGOUT_USER_ERROR -> {
                setResult(1, Intent())
                finish()
            }
            ChatCoreApiStatus.ERROR -> showRaiseTicketDialog(ChatFormMapper.buildRaiseTicketDialog(false, popupConfig))
            else -> {}
        }
    }

    /** One dialog serves both states: the failure state retries the raise or closes the dialog. */
    private fun showRaiseTicketDialog(data: ChatSDKDialogViewData) {
        // Looking the dialog up by tag lets the ERROR state update the dialog that LOADING already
        // showed, instead of stacking a second one. An existing dialog is rebound with
        // bindViewData, and a missing one is shown.
        val shown = supportFragmentManager.findFragmentByTag("ChatSDKDialogFragment") as? ChatSDKDialogFragment
        val dialog = shown ?: ChatSDKDialogFragment()
        dialog.dialogViewData = data
        // The listener is replaced on every call, so a reused dialog always gets the current
        // handlers.
        dialog.listener = object : ChatSDKDialogFragment.DialogActionListener {
            override fun onPositiveAction(dialog: ChatSDKDialogFragment) {
                viewModel?.submitTicket()
            }

            override fun onNeutralAction(dialog: ChatSDKDialogFragment) {
                dialog.dismiss()
            }
        }
        if (shown == null) dialog.show(supportFragmentManager, "ChatSDKDialogFragment") else dialog.bindViewData()
    }

    private fun dismissRaiseTicketDialog() {
        (supportFragmentManager.findFragmentByTag("ChatSDKDialogFragment") as? ChatSDKDialogFragment)?.dismiss()
    }

    /** A touched field that is mandatory and empty or invalid shows its error text. */
    private fun showFieldError(inputId: String) {
        // Nothing changes when the lookup fails or the field is untouched, so an earlier error
        // stays as it was.
        val inputField = viewModel?.dynamicFormHelper?.findInputField(inputId) ?: return
        if (inputField.touched != true) return
        val inputData = inputField.content as? ChatInputFieldData
        // isOptional must be exactly false: null counts as optional. Content that is not
        // ChatInputFieldData never gets an error.
        val isMandatoryError = inputData != null && !inputData.isValid() && inputField.isOptional == false
        val mandatoryError = inputField.mandatoryErrorText ?: TextData(getString(R.string.chat_field_mandatory))
        // Worked cases for a mandatory text field. Empty and invalid gives mandatoryErrorText or
        // the default mandatory string. Non-empty but invalid gives errorText, falling back to
        // that same mandatory text. Valid input sets a null error, which the form view receives
        // like any other value.
        val error = when {
            isMandatoryError && inputData?.isEmpty() == true -> mandatoryError
            isMandatoryError -> inputField.errorText ?: mandatoryError
            else -> null
        }
        formView?.setErrorText(inputId, error)
    }

    override fun onMediaSelected(baseLocalMediaData: BaseLocalMediaData) {
        // Only image items that are LocalMediaItemData open in the in-app viewer. Every other
        // item, including images of another class, goes to FileOpenHelper by its parsed uri.
        if (baseLocalMediaData.mediaType == LocalMediaType.IMAGE && baseLocalMediaData is LocalMediaItemData) {
            startActivity(Intent(this, ExpandedImageActivity::class.java).putExtra("image_path", baseLocalMediaData.uri))
        } else {
            FileOpenHelper.openFile(this, Uri.parse(baseLocalMediaData.uri))
        }
    }

    /** Only the tapped radio button of its form stays selected. */
    override fun updateSelectedRadio5ButtonData(data: ZRadioButton5Data?) {
        // The tapped button's id is looked up as a form field to find its parent form id. If any
        // step yields null, the call ends without changes.
        val field = data?.id?.let { viewModel?.dynamicFormHelper?.findInputField(it) }
        val content = field?.content as? ChatRadioButton5Data ?: return
        val parentId = content.parentId ?: return
        // The selection is written in place into the repository's ticket forms. Within the form
        // whose formId equals parentId, isDefaultSelected becomes true only for the field whose
        // content id matches the tapped one; all others become false.
        viewModel?.repository?.getTicketForms()?.firstOrNull { it.formId == parentId }?.inputFields?.forEach {
            (it.content as? ChatRadioButton5Data)?.isDefaultSelected = it.content.id == content.id
        }
        formView?.handleRadioButton5Tapped(data, parentId)
    }

    override fun handleAction(inputId: String, actionData: Any?) {
        // Stored before the checks below, so an action that is not an attachment still changes the
        // field that later picker results go to.
        attachmentFieldId = inputId
        val content = (actionData as? ChatBaseAction)?.content as? AttachmentActionContent ?: return
        // No picker opens while the activity is finishing or destroyed.
        if (isFinishing || isDestroyed) return
        attachmentHelper.handleAttachmentClick(this, content, mediaLauncher, fileLauncher, cameraLauncher, supportFragmentManager)
    }

    /** A recording from the audio sheet joins the attachment field that opened it. */
    override fun onAudioInputSubmitted(
        data: AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentSubmitData?,
        initialInputText: String,
        replyData: ReplyData?,
        quickReplyPillId: Int?,
    ) {
        // Only the file is used; the text, reply and pill arguments are ignored. The file arrives
        // as a file Uri string and is added the same way as picker results.
        val file = data?.localFile ?: return
        attachmentFieldId?.let { viewModel?.dynamicFormHelper?.addSelectedFiles(it, listOf(file)) }
    }

    override fun onFileRetryButtonClicked(inputId: String, baseLocalMediaData: BaseLocalMediaData) {
        // The retry is keyed by the item's fileId within that field.
        viewModel?.dynamicFormHelper?.requeueFile(inputId, baseLocalMediaData.fileId)
    }

    override fun onInputTextChange(inputId: String, text: String) {
        viewModel?.dynamicFormHelper?.setTextFieldValue(inputId, text)
    }

    override fun openDateRangePicker(inputId: String) {
        val field = viewModel?.dynamicFormHelper?.findInputField(inputId)
        val data = field?.content as? ChatInputDateRangePickerData
        // After the picker confirms, the button is rebuilt from data and the field's error is
        // re-evaluated.
        supportFragmentManager.showDateRangePicker(field, data) {
            formView?.changeDateInput(inputId, ChatFormMapper.toDateRangeButtonData(data))
            showFieldError(inputId)
        }
    }

    override fun openInputTextFocusRemoved(inputId: String) {
        // Losing focus marks the field touched, which is what allows showFieldError to show an
        // error for it.
        viewModel?.dynamicFormHelper?.touchField(inputId)
    }

    override fun removeSelectedFile(inputId: String, fileId: String) {
        // Removing a file goes to the helper by field id and file id.
        viewModel?.dynamicFormHelper?.cancelFileUpload(inputId, fileId)
    }

    override fun loadContent() {
        setLoaderVisible(true)
        // A retry restarts with null payload vars and a null create request, not the launch
        // extras.
        viewModel?.startInitialStartup(null, null)
    }

    /**
     * The header counts as enabled only after windowLoaded has emitted true. Before that, or with
     * no view model, it is disabled.
     */
    override fun isHeaderEnabled(): Boolean = viewModel?.windowLoaded?.value == true
}
