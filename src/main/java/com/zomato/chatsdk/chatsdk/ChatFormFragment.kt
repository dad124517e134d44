/*
 * Hosts a dynamic chat form: onCreate reads FormBottomSheetData from the arguments and builds a
 * fragment-scoped DynamicFormViewModel, and onViewCreated renders the form's fields in a
 * ChatDynamicFormView and wires the bottom button. From then on control runs through the view
 * model's LiveData: selected files go back to the form view, field updates trigger validation
 * messages, request status drives the button loader and submit results, and button actions are
 * forwarded to the host. Attachment picks go out through three activity-result launchers and come
 * back through AttachmentResultHandler, applied to whichever field attachmentFieldId names at that
 * moment. Results leave through FormHostListener, taken from the host context in onAttach, and
 * through an optional weakly held FormActionListener.
 */
package com.zomato.chatsdk.chatsdk

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.AudioInputBottomSheetChatSDKFragment
import com.zomato.chatsdk.activities.ExpandedImageActivity
import com.zomato.chatsdk.chatcorekit.network.response.AttachmentActionContent
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputAttachmentData
import com.zomato.chatsdk.chatcorekit.network.response.ChatInputFieldData
import com.zomato.chatsdk.chatcorekit.network.response.ChatRadioButton5Data
import com.zomato.chatsdk.chatcorekit.network.response.ChatSessionPubSubChannel
import com.zomato.chatsdk.chatcorekit.network.response.FormBottomSheetData
import com.zomato.chatsdk.chatcorekit.network.service.TicketCoreApiService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatuikit.data.BaseLocalMediaData
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.helpers.showToast
import com.zomato.chatsdk.chatuikit.snippets.ChatDynamicFormView
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.repositories.data.RequestAction
import com.zomato.chatsdk.repositories.shared.ChatDynamicFormMediaUploadHelperImpl
import com.zomato.chatsdk.utils.helpers.FileOpenHelper
import com.zomato.chatsdk.viewmodels.DynamicFormViewModel
import com.zomato.chatsdk.viewmodels.helpers.LocalMediaFile
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.lifecycle.observeNullable
import com.zomato.ui.atomiclib.atom.ZButtonWithLoader
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.action.ActionItemData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTextDataWithMarkdown
import java.lang.ref.WeakReference

class ChatFormFragment : Fragment(), AudioInputBottomSheetChatSDKFragment.AudioBottomSheetListener {

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Turns the picked files into media items and hands them to the form view under the field
         * id in pair.first. With no context, the form view is given an empty list for that field.
         */
        fun onFilesSelected(fragment: ChatFormFragment, pair: Pair<String, List<LocalMediaFile>>) {
            val context = fragment.context
            val attachedFiles = if (context != null) {
                ChatMediaUtils.buildLocalMediaItems(
                    context,
                    pair.second,
                    -1,
                    null
                )
            } else {
                null
            }
            fragment.formView?.changeAttachedFiles(pair.first, attachedFiles ?: ArrayList())
        }
    }

    var formView: ChatDynamicFormView? = null
    /**
     * Stays null when the activity was missing or finishing during onCreate, and then every
     * view-model-driven step below quietly does nothing.
     */
    var viewModel: DynamicFormViewModel? = null
    /**
     * Names the form field that attachment and audio results apply to. Each callback reads it when
     * the result arrives, so results that come in while it is null are dropped.
     */
    var attachmentFieldId: String? = null
    private var bottomButton: ZButtonWithLoader? = null
    private var bottomText: ZTextView? = null
    private var formData: FormBottomSheetData? = null
    private var hostListener: FormHostListener? = null
    /**
     * Held weakly so the fragment does not keep the listener alive; once it is collected, success
     * results reach only hostListener.
     */
    var actionListenerRef: WeakReference<FormActionListener>? = null
    private var dismissOnButtonClick: Boolean = false

    /**
     * The callbacks look up the field and the form helper only when a result arrives, so they
     * always use the current attachmentFieldId and viewModel.
     */
    private val attachmentHelper = AttachmentResultHandler(
        object : AttachmentResultHandler.AttachmentInteraction {
            // A cancelled pick still calls touchField for the field, so validation in
            // showFieldError can treat it as touched.
            override fun onCancelled() {
                attachmentFieldId?.let {
                    viewModel?.formHelper?.touchField(it)
                }
            }

            override fun getAttachmentData(): ChatInputAttachmentData? {
                return attachmentFieldId?.let {
                    viewModel?.formHelper?.getAttachmentData(it)
                }
            }

            override fun onAttachmentsSelected(images: List<String>) {
                attachmentFieldId?.let {
                    viewModel?.formHelper?.addSelectedFiles(it, images)
                }
            }
        }
    )

    /**
     * These launchers are field initializers, so they are registered while the fragment is being
     * constructed, before it is created, which registerForActivityResult requires. cameraLauncher
     * feeds onImagePickResult, fileLauncher feeds onSelectMediaResult and imageLauncher feeds
     * onFileResult.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> attachmentHelper.onImagePickResult(result) }

    private val fileLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> attachmentHelper.onSelectMediaResult(result) }

    private val imageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        activity?.let { attachmentHelper.onFileResult(it, result) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast: if the host does not implement FormHostListener, height and submit
        // callbacks are simply never delivered.
        this.hostListener = context as? FormHostListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a FormBottomSheetData under "DATA", formData stays null, so no fields are
        // rendered and the bottom text and button get null data.
        this.formData = arguments?.getSerializable("DATA") as? FormBottomSheetData
        dismissOnButtonClick = arguments?.getBoolean("dismissBottomSheetOnButtonClick") ?: false

        val activity = if (isAdded) activity else null
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val ticketCoreApiService = RetrofitHelper.createRetrofitService(
                TicketCoreApiService::class.java,
                "CHAT"
            )

            val ticketCoreApiServiceV2 = RetrofitHelper.createThirdPartyClientService(
                "CHAT",
                TicketCoreApiService::class.java
            )

            val chatDynamicFormMediaUploadHelperImpl = ChatDynamicFormMediaUploadHelperImpl(
                ticketCoreApiService,
                ticketCoreApiServiceV2
            )

            // Scoping to this fragment's viewModelStore means the factory only runs when no
            // instance exists yet; an existing one is returned and keeps its state.
            viewModel =
                ViewModelProvider(
                    viewModelStore,
                    DynamicFormViewModel.DynamicFormViewModelFactory(chatDynamicFormMediaUploadHelperImpl)
                ).get(DynamicFormViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_chat_form, container, false)
        formView = view.findViewById(R.id.form_view)
        return view
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        val activity = if (isAdded) activity else null
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            // Permission results are passed to the attachment launcher only while the activity is
            // alive, together with cameraLauncher. The super call runs either way.
            attachmentHelper.launcher.onRequestPermissionsResult(
                activity,
                cameraLauncher,
                requestCode,
                grantResults
            )
        }
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The form view is prepared with this fragment before setData gives it the field list.
        formView?.setupRvAndViewModel(this)

        // The view model receives formData on every view creation, and the upload repository
        // receives the same form list the view renders.
        viewModel?.let {
            it.bottomSheetData = formData
            it.dynamicFormMediaUploadRepository.ticketForms = formData?.form?.forms
        }

        formData?.form?.forms?.let { formFields ->
            formView?.setData(ChatFormMapper.buildFormViewData(formFields))
        }

        bottomText = view?.findViewById(R.id.bottom_text)
        bottomButton = view?.findViewById(R.id.bottomButton)

        // Text and button data are read back from the view model rather than from formData, so
        // both are null when viewModel is null.
        bottomText?.setTextDataWithMarkdown(ZTextData.create(13, viewModel?.bottomSheetData?.bottomText))
        bottomButton?.setButtonDataWithVisibility(viewModel?.bottomSheetData?.bottomButton?.button)

        observeViewModel()
        setBottomButtonListener()

        // The interaction handler is given this fragment, and through it the form view's events
        // reach methods such as performAction and openLocalMedia.
        formView?.interaction = DynamicFormInteractionHandler(this)
        view?.let {
            // One-shot listener: it removes itself before reporting, so the host gets the measured
            // height once per created view, after the first layout pass.
            it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    hostListener?.onMeasured(it.measuredHeight)
                }
            })
        }
    }

    private fun observeViewModel() {
        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // The !! means a null emission on these two streams throws.
        viewModel?.formHelper?.selectedFilesLiveData?.observeNullable(viewLifecycleOwner) { pair ->
            onFilesSelected(this, pair!!)
        }

        viewModel?.formHelper?.inputUpdateLiveData?.observeNullable(viewLifecycleOwner) { inputId ->
            showFieldError(inputId!!)
        }

        viewModel?.requestActionLiveData?.observeNullable(viewLifecycleOwner) { action ->
            handleRequestAction(action)
        }

        viewModel?.buttonActionLiveData?.observeNullable(viewLifecycleOwner) { action ->
            onButtonAction(action)
        }
    }

    private fun setBottomButtonListener() {
        bottomButton?.setOnClickListener { onBottomButtonClicked(it) }
    }

    private fun onBottomButtonClicked(view: View) {
        viewModel?.let {
            it.handleBottomSheetAction(it.bottomSheetData, dismissOnButtonClick)
        }
    }

    /**
     * Builds the submit list from default-selected radio fields and appends the triggering action
     * last. The break leaves only the inner loop, so each form adds the actions of its first
     * default-selected radio with non-empty submitActions. Example: form A has default radios with
     * [a1, a2] and then [a3], and form B has one with [b1]; the result is [a1, a2, b1, action].
     * With no form helper, only the action is sent. The host is told to focus the submitted form.
     */
    private fun onButtonAction(action: ChatBaseAction?) {
        val actions: MutableList<ActionItemData> = viewModel?.formHelper?.let { formHelper ->
            // Submit actions of the first default-selected radio option in each form
            val defaultSubmitActions = ArrayList<ActionItemData>()
            val forms = (formHelper.formDataSource as FormDataSource).getTicketForms()
            if (forms != null) {
                for (form in forms) {
                    val inputFields = form.inputFields ?: continue
                    for (inputField in inputFields) {
                        val radioData = inputField.content as? ChatRadioButton5Data
                        if (radioData != null && radioData.isDefaultSelected == true) {
                            if (!radioData.submitActions.isNullOrEmpty()) {
                                val submitActions = radioData.submitActions
                                if (!submitActions.isNullOrEmpty()) {
                                    defaultSubmitActions.addAll(submitActions)
                                    break
                                }
                            }
                        }
                    }
                }
            }
            defaultSubmitActions.toMutableList()
        } ?: ArrayList()
        actions.add(action!!)
        hostListener?.onSubmitActions(null, actions, true)
    }

    /**
     * Only attachment content is acted on, and only while the activity is alive; any other action
     * type is just logged. Exceptions thrown while handling the click are logged, not rethrown.
     */
    fun performAction(action: ChatBaseAction?) {
        ZChatSDKLogger.trackJumboLogs("PERFORM_ACTIONS_RECEIVED", null, action?.type)
        try {
            val content = action?.content
            if (content is AttachmentActionContent) {
                val activity = if (isAdded) activity else null
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    attachmentHelper.handleAttachmentClick(
                        activity,
                        content,
                        fileLauncher,
                        imageLauncher,
                        cameraLauncher,
                        childFragmentManager
                    )
                }
            }
        } catch (e: Exception) {
            ZChatSDKLogger.logAndPrintException(e)
        }
    }

    /**
     * Images open in ExpandedImageActivity. Videos open in a VideoPreviewFragment inside this
     * fragment's container, added to the back stack so Back removes it. Any other type goes to
     * FileOpenHelper with the parsed uri.
     */
    fun openLocalMedia(data: BaseLocalMediaData) {
        when (data.mediaType) {
            LocalMediaType.IMAGE -> {
                val mediaItem = data as? LocalMediaItemData ?: return
                val activity = if (isAdded) activity else null
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    val intent = Intent(activity, ExpandedImageActivity::class.java)
                    intent.putExtra("image_path", mediaItem.uri)
                    activity.startActivity(intent)
                }
            }

            LocalMediaType.VIDEO -> {
                val mediaItem = data as? LocalMediaItemData ?: return
                val uri = mediaItem.uri
                // The duration is cut to an Int for the preview's bundle.
                val duration = mediaItem.duration.toInt()
                val videoFragment = VideoPreviewFragment()
                val bundle = Bundle()
                bundle.putString("video_uri_extra_key", uri)
                bundle.putString("cache_key_extra_key", null)
                bundle.putInt("duration_extra_key", duration)
                videoFragment.arguments = bundle
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(R.id.fragment_container, videoFragment)
                transaction.addToBackStack(null)
                transaction.commit()
            }

            else -> {
                activity?.let {
                    FileOpenHelper.openFile(it, Uri.parse(data.uri))
                }
            }
        }
    }

    /**
     * Sets or clears the error under one field, and only once it is touched. For a required field
     * (isOptional exactly false) whose content is invalid: when empty, it shows mandatoryErrorText
     * or the default string; when filled, it shows errorText and falls back to the mandatory text.
     * For example, a required, touched, empty field shows the mandatory text. Optional fields,
     * fields with isOptional null, valid input and non-text content all get null, which is passed
     * on to clear the error.
     */
    fun showFieldError(inputId: String) {
        val chatDynamicFormHelper = viewModel?.formHelper ?: return
        val inputField = chatDynamicFormHelper.findInputField(inputId) ?: return
        if (inputField.touched != true) return
        val inputData = inputField.content as? ChatInputFieldData
        val isMandatoryError =
            inputData != null && !inputData.isValid() && inputField.isOptional == false

        val mandatoryError = inputField.mandatoryErrorText ?: TextData(
            ChatSdk.getApplicationContext()?.resources?.getString(R.string.chat_field_mandatory) ?: ""
        )

        val isDefaultError = isMandatoryError && (inputData?.isEmpty() == true)
        val error = when {
            isDefaultError -> mandatoryError
            isMandatoryError -> inputField.errorText ?: mandatoryError
            else -> null
        }
        inputField.id?.let { formView?.setErrorText(it, error) }
    }

    /**
     * LOADING shows the button loader and the other handled states hide it. SUCCESS sends the
     * session and actions to the host, without focusing the form, and then to the weak listener.
     * ERROR and LOGOUT_USER_ERROR show a generic toast. A null or other status changes nothing, so
     * a shown loader stays visible.
     */
    private fun handleRequestAction(action: RequestAction?) {
        val response = action?.actionResponse
        when (response?.status) {
            ChatCoreApiStatus.LOADING -> {
                bottomButton?.showLoader(true)
            }

            ChatCoreApiStatus.SUCCESS -> {
                bottomButton?.showLoader(false)
                hostListener?.onSubmitActions(
                    response?.data?.session,
                    response?.data?.actions,
                    false
                )
                actionListenerRef?.get()?.onActionsReceived(
                    response?.data?.session,
                    response?.data?.actions
                )
            }

            ChatCoreApiStatus.ERROR, ChatCoreApiStatus.LOGOUT_USER_ERROR -> {
                bottomButton?.showLoader(false)
                showToast(
                    ChatSdk.getApplicationContext()?.resources?.getString(R.string.oops_something_went_wrong) ?: ""
                )
            }

            else -> {}
        }
    }

    /**
     * A null submission is ignored; otherwise the recorded local file is added to the current
     * attachment field as a one-item list, and the text, reply and integer arguments go unused.
     */
    override fun onAudioInputSubmitted(
        data: AudioInputBottomSheetChatSDKFragment.AudioBottomSheetFragmentSubmitData?,
        initialInputText: String,
        data1: ReplyData?,
        integer: Int?,
    ) {
        if (data == null) return
        attachmentFieldId?.let {
            viewModel?.formHelper?.addSelectedFiles(
                it,
                listOf(data.localFile)
            )
        }
    }

    /**
     * Optional receiver of a successful submission's session channel and actions, set via
     * actionListenerRef.
     */
    interface FormActionListener {
        fun onActionsReceived(channel: ChatSessionPubSubChannel?, actions: List<ActionItemData>?)
    }

    /**
     * Implemented by the hosting context: onMeasured receives the view's first measured height,
     * and onSubmitActions receives both submitted and returned actions.
     */
    interface FormHostListener {
        fun onMeasured(height: Int)
        fun onSubmitActions(channel: ChatSessionPubSubChannel?, actions: List<ActionItemData>?, focusOnSubmitForm: Boolean?)
    }
}
