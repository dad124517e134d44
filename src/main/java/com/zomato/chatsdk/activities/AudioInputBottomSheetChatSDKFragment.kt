/*
 * Drives a record control against an AudioRecordingViewModel, whose repo does the actual
 * recording. Setup runs in a fixed order: onCreate reads the serialized sheet data and builds the
 * view model. onViewCreated then binds the texts, colours and touch mode, and observes the model's
 * status text, file path, record state and errors. The observed file path is kept in
 * recordedFilePath, which startRecordingIfAllowed clears and submitRecording reads. On submit, the
 * path becomes a file Uri wrapped with audio metadata and goes to the listener with the remaining
 * launch arguments, and the sheet dismisses itself.
 */
package com.zomato.chatsdk.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatsdk.AudioPermissionCallback
import com.zomato.chatsdk.chatsdk.AudioRecorderViewModel
import com.zomato.chatsdk.chatsdk.AudioRecordingViewModel
import com.zomato.chatsdk.chatsdk.BaseBottomSheetFragment
import com.zomato.chatsdk.chatsdk.ChatMediaUtils
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.ReplyData
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import com.zomato.chatsdk.utils.PermissionUtils
import com.zomato.chatsdk.utils.PermissionUtils.showAudioPermissionDialog
import com.zomato.commons.network.retrofit.RetrofitHelper
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.utils.setTextData
import java.io.File
import java.io.Serializable

/**
 * Records a voice message with the microphone (held down, or tap to start and tap to stop when
 * one-tap recording is on) and hands the recorded file to the host, a parent fragment or the
 * activity that implements AudioBottomSheetListener.
 */
class AudioInputBottomSheetChatSDKFragment : BaseBottomSheetFragment() {

    data class RecordContainerColorConfig(
        val backgroundColor: ColorData?,
        val textColor: ColorData?,
        val iconColor: ColorData?,
    ) : Serializable

    data class AudioBottomSheetFragmentData(
        val titleData: TextData?,
        val subtitleData1: TextData?,
        val subtitleData2: TextData?,
        val shouldEnableOneTapRecord: Boolean,
        val submitButton: ButtonData?,
        val recordContainerConfig: RecordContainerColorConfig? = null,
    ) : Serializable

    /** A recorded file, its metadata and the bot message it answers, if any. */
    data class AudioBottomSheetFragmentSubmitData(
        val associatedParentInternalMessageId: String?,
        val localFile: String,
        val mediaMetaData: MediaMetaData?,
    ) : Serializable

    interface AudioBottomSheetListener {
        fun onAudioInputSubmitted(
            data: AudioBottomSheetFragmentSubmitData?,
            initialInputText: String,
            replyData: ReplyData?,
            quickReplyPillId: Int?,
        )
    }

    /**
     * Sheet configuration from the ARG_DATA argument. It is null when that argument is missing or
     * of another type, and then hold-to-record is used.
     */
    private var data: AudioBottomSheetFragmentData? = null
    private var viewModel: AudioRecordingViewModel? = null
    /**
     * The recorder that taps and presses drive. It is read from the view model rather than from
     * the one built locally in onCreate.
     */
    private var recorder: AudioRecorderViewModel? = null
    /**
     * Last path reported by filePathState. It stays null until a recording is saved, is cleared
     * when a new recording starts, and is what Send submits.
     */
    private var recordedFilePath: String? = null
    private var timerText: ZTextView? = null
    private var recordHint: ZTextView? = null
    private var submitButton: ZButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        data = arguments?.getSerializable(ARG_DATA) as? AudioBottomSheetFragmentData
        // A fresh recorder is built on every onCreate, but the factory only uses it when no
        // AudioRecordingViewModel exists yet for this fragment. After recreation the retained
        // model keeps its own repo, which is why recorder is read from viewModel.repo.
        val repo = AudioRecorderViewModel(RetrofitHelper.createRetrofitService(ChatCoreApiService::class.java, "CHAT"))
        viewModel = ViewModelProvider(this, AudioRecordingViewModel.AudioRecordingViewModelFactory(repo))
            .get(AudioRecordingViewModel::class.java)
        recorder = viewModel?.repo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_audio_input_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sheetData = data
        view.findViewById<ZTextView>(R.id.audio_sheet_title)?.setTextData(ZTextData.create(24, sheetData?.titleData))
        view.findViewById<ZTextView>(R.id.audio_sheet_subtitle1)?.setTextData(ZTextData.create(13, sheetData?.subtitleData1))
        view.findViewById<ZTextView>(R.id.audio_sheet_subtitle2)?.setTextData(ZTextData.create(13, sheetData?.subtitleData2))
        timerText = view.findViewById(R.id.audio_sheet_timer)
        recordHint = view.findViewById(R.id.audio_sheet_record_hint)
        submitButton = view.findViewById<ZButton>(R.id.audio_sheet_submit)?.apply {
            sheetData?.submitButton?.let { setButtonData(it) }
            setOnClickListener { submitRecording() }
        }
        val recordContainer = view.findViewById<View>(R.id.audio_sheet_record_container)
        // A background colour that does not resolve falls back to the accent colour.
        val colors = sheetData?.recordContainerConfig
        (ChatUiKit.getColor(view.context, colors?.backgroundColor) ?: ChatUiKit.getAccentColor(view.context))
            .let { recordContainer?.setBackgroundColor(it) }
        // Text colour applies only when the configured colour resolves; otherwise the layout's own
        // colour stays.
        ChatUiKit.getColor(view.context, colors?.textColor)?.let {
            timerText?.setTextColor(it)
            recordHint?.setTextColor(it)
        }
        // The mode is chosen once per view. It is tap-to-record only when data exists and enables
        // one-tap record, so null data gives hold-to-record.
        bindRecordTouch(recordContainer, sheetData?.shouldEnableOneTapRecord == true)

        viewModel?.statusState?.observe(viewLifecycleOwner) { timerText?.text = it }
        viewModel?.filePathState?.observe(viewLifecycleOwner) { recordedFilePath = it }
        // Sets the idle hint and disables Send before any record state has been observed.
        showRecordState(null)
        viewModel?.recordingState?.observe(viewLifecycleOwner) { showRecordState(it) }
        // Each error emission is a pair of event name and metadata, forwarded as is to logging.
        viewModel?.errorState?.observe(viewLifecycleOwner) { (eventName, metadata) ->
            ZChatSDKLogger.trackJumboLogs(eventName, metadata)
        }
    }

    /** The hint on the record control, and Send only once a recording is saved. */
    private fun showRecordState(state: Int?) {
        recordHint?.setText(
            when {
                state == RECORDING -> R.string.chat_sdk_audio_recording
                data?.shouldEnableOneTapRecord == true -> R.string.chat_sdk_audio_tap_to_record
                else -> R.string.chat_sdk_audio_hold_to_record
            }
        )
        submitButton?.isEnabled = state == RECORDED
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindRecordTouch(recordContainer: View?, isTapToRecord: Boolean) {
        if (isTapToRecord) {
            recordContainer?.setOnClickListener {
                // In tap mode, a state of RECORDING stops the recording. Any other state,
                // including null, starts a new recording through the permission check.
                if (viewModel?.recordingState?.value == RECORDING) recorder?.stopRecording() else startRecordingIfAllowed()
            }
        } else {
            // Returning true for every event consumes ACTION_DOWN, which Android requires for this
            // view to receive the later ACTION_UP or ACTION_CANCEL. Because of that, a parent
            // taking over the gesture still stops the recording.
            recordContainer?.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> startRecordingIfAllowed()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> recorder?.stopRecording()
                }
                true
            }
        }
    }

    private fun startRecordingIfAllowed() {
        // A fragment with no context ignores the press.
        val context = context ?: return
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            recordedFilePath = null
            viewModel?.startRecording()
        } else {
            // Without permission, this press records nothing; only the permission dialog flow
            // runs.
            showAudioPermissionDialog(AudioPermissionCallback(this))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 1 is the one AudioPermissionCallback asks with; after a grant the user records again.
        if (requestCode == 1 && grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
            // Only a denial is marked as asked; a grant leaves the marker untouched.
            PermissionUtils.markPermissionAsked(context, Manifest.permission.RECORD_AUDIO)
        }
    }

    private fun submitRecording() {
        // Send does nothing until a file path has been observed.
        val path = recordedFilePath ?: return
        // Elapsed seconds become milliseconds for the metadata, e.g. 7 gives 7000. With no
        // recorder, the duration is 0.
        val durationMillis = (recorder?.elapsedSeconds ?: 0) * 1000L
        val localFile = Uri.fromFile(File(path)).toString()
        // The parent message id is always null when the data comes from this sheet.
        val submitData = AudioBottomSheetFragmentSubmitData(
            null,
            localFile,
            ChatMediaUtils.createAudioMediaData(durationMillis, localFile),
        )
        // A parent fragment that implements the listener is preferred over the activity. With
        // neither, the recording is not delivered, but the sheet still closes.
        val listener = parentFragment as? AudioBottomSheetListener ?: activity as? AudioBottomSheetListener
        // Launch arguments are handed back as stored. Missing text becomes empty, and the pill id
        // is null unless its key exists, because getInt alone would return 0 for a missing key.
        listener?.onAudioInputSubmitted(
            submitData,
            arguments?.getString(ARG_INITIAL_INPUT_TEXT).orEmpty(),
            arguments?.getSerializable(ARG_REPLY_DATA) as? ReplyData,
            arguments?.takeIf { it.containsKey(ARG_QUICK_REPLY_PILL_ID) }?.getInt(ARG_QUICK_REPLY_PILL_ID),
        )
        dismiss()
    }

    companion object {
        private const val ARG_DATA = "DATA"
        private const val ARG_INITIAL_INPUT_TEXT = "initial_input_text"
        private const val ARG_REPLY_DATA = "initial_reply_data"
        private const val ARG_QUICK_REPLY_PILL_ID = "QUICK_REPLY_PILL_ID"

        /** AudioRecorderViewModel's record states. */
        private const val RECORDING = 1
        private const val RECORDED = 2

        fun newInstance(
            data: AudioBottomSheetFragmentData,
            initialInputText: String,
            replyData: ReplyData?,
            quickReplyPillId: Int?,
        ) = AudioInputBottomSheetChatSDKFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_DATA, data)
                putString(ARG_INITIAL_INPUT_TEXT, initialInputText)
                putSerializable(ARG_REPLY_DATA, replyData)
                // The pill id is stored only when it is non-null, so submitRecording can tell an
                // absent id from 0 through containsKey.
                quickReplyPillId?.let { putInt(ARG_QUICK_REPLY_PILL_ID, it) }
            }
        }
    }
}
