/*
 * Shows a panel of attachment icons with a circular reveal and passes the user's choice to the
 * host activity. When the view is created, it picks which icons to show (camera, library, audio,
 * location, PDF) from three sources in priority order. Camera, library and PDF clicks open pickers
 * through the inherited MediaPickerFragment machinery. The picker callbacks pop this fragment and
 * forward images or raw picker results to the listener, while other icons just pop it. Every click
 * is also logged and reported to the listener with the prefill text and reply data that onCreate
 * reads from the arguments.
 */
package com.zomato.chatsdk.activities.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ChatSDKMainActivity
import com.zomato.chatsdk.activities.fragments.base.ChatMediaChooseType
import com.zomato.chatsdk.chatcorekit.network.response.ChatWindowState
import com.zomato.chatsdk.chatcorekit.network.response.CustomReplyBoxContent
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.ChatInputDataFactory
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatsdk.MediaPickerFragment
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.helpers.exitCircularReveal
import com.zomato.chatsdk.chatuikit.helpers.startCircularReveal
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIcon
import com.zomato.chatsdk.chatuikit.molecules.data.AttachmentIconData
import com.zomato.chatsdk.chatuikit.snippets.AttachmentContainer
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.utils.getResolvedColorToken

class AddAttachmentFragment : MediaPickerFragment(), AttachmentContainer.AttachmentContainerInteraction {

    /**
     * Set in onAttach only when the host context implements AttachmentActionListener; otherwise
     * every listener call below is skipped by the safe call.
     */
    private var listener: AttachmentActionListener? = null
    /**
     * Stays empty when the "initial_input_text" argument is absent, and is passed unchanged to
     * every listener callback.
     */
    private var initialInputText = ""
    private var replyData: ReplyData? = null
    /**
     * When its overridenConfigs is non-null, that alone drives icon selection; its own disable
     * flags are read only in the last fallback branch.
     */
    private var chatWindowState: ChatWindowState? = null
    private var customReplyBoxContent: CustomReplyBoxContent? = null
    /**
     * Null until onViewCreated finds the view; exitRevealThen checks for this and skips the
     * animation.
     */
    private var attachmentContainer: AttachmentContainer? = null
    private var backgroundArea: FrameLayout? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AttachmentActionListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            initialInputText = getString("initial_input_text", initialInputText)
            // The as? casts give null when a key is missing or holds another type, so bad
            // arguments leave the defaults instead of throwing.
            replyData = getSerializable("initial_reply_data") as? ReplyData
            chatWindowState = getSerializable("chat_window_state") as? ChatWindowState
            customReplyBoxContent = getSerializable("custom_reply_box_content") as? CustomReplyBoxContent
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        (activity as? ChatSDKMainActivity)?.window?.apply {
            // Applied only when the host is ChatSDKMainActivity; under any other host the window
            // is left untouched.
            DEFAULT_FLAGS.apply {
                addFlags(this)
            }
        }
        return inflater.inflate(R.layout.fragment_add_attachment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        (activity as? ChatSDKMainActivity)?.window?.apply {
            DEFAULT_FLAGS.apply {
                addFlags(this)
            }
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        attachmentContainer = view.findViewById(R.id.attachment_container)
        backgroundArea = view.findViewById(R.id.background_area)
        attachmentContainer?.startCircularReveal()
        attachmentContainer?.context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY)

        // A tap on the area outside the panel plays the reverse reveal before closing.
        backgroundArea?.setOnClickListener {
            dismissWithReveal()
        }

        val attachmentIconData = mutableListOf<AttachmentIconData>()
        attachmentIconData.clear()
        // Overridden configs win, then the custom reply box content, then the global SDK config
        val overridenConfigs = chatWindowState?.overridenConfigs
        if (overridenConfigs != null) {
            // Because && binds tighter than ||, a null override defers to the global config, an
            // explicit false forces the icon on, and true hides it; for example,
            // disableCameraUpload = null with empty camera allowedMediaTypes gives no camera icon,
            // while false shows it anyway.
            if (overridenConfigs.disableCameraUpload == null && !ChatSdkConfig.cameraConfig.allowedMediaTypes.isNullOrEmpty() ||
                overridenConfigs.disableCameraUpload == false
            ) {
                attachmentIconData.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.CAMERA))
            }
            if (overridenConfigs.disableLibraryUpload == null && !ChatSdkConfig.libraryConfig.allowedMediaTypes.isNullOrEmpty() ||
                overridenConfigs.disableLibraryUpload == false
            ) {
                attachmentIconData.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.LIBRARY))
            }
            if (overridenConfigs.disableAudioMessage == null && ChatSdkConfig.audioConfig.isEnabled == true ||
                overridenConfigs.disableAudioMessage == false
            ) {
                attachmentIconData.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.AUDIO))
            }
            if (overridenConfigs.disableLocationMessage == null && ChatSdkConfig.locationConfig.isEnabled == true ||
                overridenConfigs.disableLocationMessage == false
            ) {
                attachmentIconData.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.LOCATION))
            }
            if (overridenConfigs.disableDocUpload == null && ChatSdkConfig.pdfConfig.isEnabled == true ||
                overridenConfigs.disableDocUpload == false
            ) {
                attachmentIconData.add(ChatInputDataFactory.buildAttachmentIconData(AttachmentIcon.PDF))
            }
        } else {
            // Here each type needs its own config in the reply box content, and the global SDK
            // config is not consulted; PDF is added before location, so the icon order differs
            // from the other two branches.
            if (customReplyBoxContent != null) {
                customReplyBoxContent?.cameraConfig?.takeIf {
                    it.allowedMediaTypes.isNullOrEmpty().not()
                }?.let {
                    (ChatInputDataFactory
                        .buildAttachmentIconData(AttachmentIcon.CAMERA))
                        .let { attachmentIconData.add(it) }
                }
                customReplyBoxContent?.libraryConfig?.takeIf {
                    it.allowedMediaTypes.isNullOrEmpty().not()
                }?.let {
                    (ChatInputDataFactory
                        .buildAttachmentIconData(AttachmentIcon.LIBRARY))
                        .let { attachmentIconData.add(it) }
                }
                customReplyBoxContent?.audioConfig?.takeIf {
                    it.isEnabled == true
                }?.let {
                    (ChatInputDataFactory
                        .buildAttachmentIconData(AttachmentIcon.AUDIO))
                        .let { attachmentIconData.add(it) }
                }
                customReplyBoxContent?.pdfAttachmentConfig?.takeIf {
                    it.isEnabled == true
                }?.let {
                    (ChatInputDataFactory
                        .buildAttachmentIconData(AttachmentIcon.PDF))
                        .let { attachmentIconData.add(it) }
                }
                customReplyBoxContent?.locationConfig?.takeIf {
                    it.isEnabled == true
                }?.let {
                    (ChatInputDataFactory
                        .buildAttachmentIconData(AttachmentIcon.LOCATION))
                        .let { attachmentIconData.add(it) }
                }
            } else {
                // In this fallback, a chat window flag of true hides the icon, while null or false
                // defers to the global config, which must also allow it; for example,
                // disableAudioMessage = null with audioConfig.isEnabled = true shows audio.
                if (chatWindowState?.disableCameraUpload != true &&
                    ChatSdkConfig.cameraConfig.allowedMediaTypes.isNullOrEmpty().not()
                ) {
                    (ChatInputDataFactory
                        .buildAttachmentIconData(AttachmentIcon.CAMERA))
                        .let { attachmentIconData.add(it) }
                }
                if (chatWindowState?.disableLibraryUpload != true &&
                    ChatSdkConfig.libraryConfig.allowedMediaTypes.isNullOrEmpty().not()
                ) {
                    (ChatInputDataFactory
                        .buildAttachmentIconData(AttachmentIcon.LIBRARY))
                        .let { attachmentIconData.add(it) }
                }
                if (chatWindowState?.disableAudioMessage != true && ChatSdkConfig.audioConfig.isEnabled == true) {
                    (ChatInputDataFactory
                        .buildAttachmentIconData(AttachmentIcon.AUDIO))
                        .let { attachmentIconData.add(it) }
                }
                if (chatWindowState?.disableLocationMessage != true && ChatSdkConfig.locationConfig.isEnabled == true) {
                    (ChatInputDataFactory
                        .buildAttachmentIconData(AttachmentIcon.LOCATION))
                        .let { attachmentIconData.add(it) }
                }
                if (chatWindowState?.disableDocUpload != true && ChatSdkConfig.pdfConfig.isEnabled == true) {
                    (ChatInputDataFactory
                        .buildAttachmentIconData(AttachmentIcon.PDF))
                        .let { attachmentIconData.add(it) }
                }
            }
        }

        // With no qualifying icon the fragment pops itself, and the setup below still runs on the
        // empty list.
        if (attachmentIconData.isEmpty()) {
            ChatMediaUtils.popFragmentBackStack(this)
        }

        // Icons are attached in the order they were added above.
        attachmentContainer?.attachIcons(attachmentIconData)
        attachmentContainer?.setInteraction(this)
        attachmentContainer?.setBackgroundColor(context.getResolvedColorToken(ColorToken.COLOR_BACKGROUND_PRIMARY))
    }

    /**
     * Camera and library launch choosers with this fragment as the callback target. PDF limits the
     * file picker to application/pdf, and its result returns through onPickerResult. Audio,
     * location and any other icon only close the panel.
     */
    override fun attachmentIconClicked(icon: AttachmentIcon) {
        when (icon) {
            AttachmentIcon.CAMERA -> launchMediaChooser(this)
            AttachmentIcon.LIBRARY -> launchMediaChooserWithList(this)
            AttachmentIcon.PDF -> {
                permissionHelper.launchFilePicker(pickerResultLauncher, listOf("application/pdf"))
            }

            else -> {
                ChatMediaUtils.popFragmentBackStack(this)
            }
        }
        // Logging and the listener call run after the branch for every icon, including those that
        // just launched a picker here.
        ZChatSDKLogger.trackJumboLogs(
            "CLICKED_ATTACHMENT_TYPE",
            hashMapOf(
                "var1" to icon.toString(),
                "source" to "bottomSheetAttachmentIcon",
            ),
        )

        // The listener therefore also sees camera, library and PDF clicks, in addition to any
        // later image or picker callbacks.
        listener?.onAttachmentIconSelected(icon, initialInputText, replyData)
    }

    /**
     * Hides the container only after the exit animation, then pops the fragment; with no
     * container, it pops at once.
     */
    fun dismissWithReveal() {
        exitRevealThen {
            attachmentContainer?.visibility = View.GONE
            ChatMediaUtils.popFragmentBackStack(this)
        }
    }

    /**
     * The fragment is popped first, whatever the outcome; a null or empty URI list just closes the
     * panel. Otherwise the images go out as a LIBRARY source, with the choose type derived from
     * the library config's allowed media types.
     */
    override fun onMediaSelected(
        imagesUris: ArrayList<String>?,
        quickReplyPillId: Int?,
    ) {
        ChatMediaUtils.popFragmentBackStack(this)
        if (!imagesUris.isNullOrEmpty()) {
            listener?.let {
                AttachmentActionListener.AttachmentActionDispatcher.dispatchImages(
                    it,
                    ImagePreviewFragment.ImageSource.LIBRARY,
                    imagesUris,
                    initialInputText,
                    replyData,
                    quickReplyPillId,
                    ChatMediaUtils.getChooseType(
                        ChatSdkConfig.libraryConfig.allowedMediaTypes,
                    ),
                )
            }
        }
    }

    /**
     * Granting a permission only closes the panel and forwards nothing to the listener.
     */
    override fun onPermissionGranted() {
        ChatMediaUtils.popFragmentBackStack(this)
    }

    /**
     * Mirrors onMediaSelected, but tags the images as CAMERA and derives the choose type from the
     * camera config's allowed media types.
     */
    override fun onImagesCaptured(
        imagesUris: ArrayList<String>?,
        quickReplyPillId: Int?,
    ) {
        ChatMediaUtils.popFragmentBackStack(this)
        if (!imagesUris.isNullOrEmpty()) {
            listener?.let {
                AttachmentActionListener.AttachmentActionDispatcher.dispatchImages(
                    it,
                    ImagePreviewFragment.ImageSource.CAMERA,
                    imagesUris,
                    initialInputText,
                    replyData,
                    quickReplyPillId,
                    ChatMediaUtils.getChooseType(
                        ChatSdkConfig.cameraConfig.allowedMediaTypes,
                    ),
                )
            }
        }
    }

    /**
     * Used by the PDF picker path; the result is forwarded to the listener unparsed after the
     * fragment pops.
     */
    override fun onPickerResult(
        activity: FragmentActivity,
        result: ActivityResult,
    ) {
        ChatMediaUtils.popFragmentBackStack(this)
        listener?.onMediaPickerResult(activity, result)
    }

    /**
     * Implemented by the host context (see onAttach), which receives selected images, clicked
     * icons and raw picker results.
     */
    interface AttachmentActionListener {
        fun onImagesSelected(
            source: ImagePreviewFragment.ImageSource,
            maxSelection: Int,
            minSelection: Int,
            imageURIs: ArrayList<String>,
            inputText: String,
            replyData: ReplyData?,
            quickReplyPillId: Int?,
            supportedFileType: ChatMediaChooseType,
            maxDuration: Long,
            minDuration: Long,
        )

        fun onAttachmentIconSelected(
            attachmentIcon: AttachmentIcon,
            prefillText: String,
            replyData: ReplyData?,
        )

        fun onMediaPickerResult(
            activity: FragmentActivity,
            result: ActivityResult,
        )

        /**
         * Builds the single onImagesSelected call that both the library and camera paths use, so
         * they share the same limits.
         */
        object AttachmentActionDispatcher {
            fun dispatchImages(
                listener: AttachmentActionListener,
                source: ImagePreviewFragment.ImageSource,
                imagesUris: ArrayList<String>,
                initialInputText: String,
                replyData: ReplyData?,
                quickReplyPillId: Int?,
                chooseType: ChatMediaChooseType,
            ) {
                // Minimum selection is fixed at 1; maximum selection and the duration bounds are
                // read from ChatSdkConfig at call time, not when the fragment is created.
                listener.onImagesSelected(
                    source,
                    ChatSdkConfig.imageVideoMaxSelectable,
                    1,
                    imagesUris,
                    initialInputText,
                    replyData,
                    quickReplyPillId,
                    chooseType,
                    ChatSdkConfig.maxDuration,
                    ChatSdkConfig.minDuration,
                )
            }
        }
    }

    /**
     * The exit reveal is centred at x = 0 and half the container's bottom coordinate (a bottom of
     * 800 gives 400). doNext is passed as its completion lambda, and it runs immediately when
     * there is no container.
     */
    fun exitRevealThen(doNext: () -> Unit) {
        val container = attachmentContainer
        if (container != null) {
            container.exitCircularReveal(
                0,
                (container.bottom / 2),
            ) {
                doNext.invoke()
            }
        } else {
            doNext.invoke()
        }
    }

    companion object {
        /**
         * Lets the window draw its own system bar backgrounds while the panel is shown.
         */
        const val DEFAULT_FLAGS =
            WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
    }
}
