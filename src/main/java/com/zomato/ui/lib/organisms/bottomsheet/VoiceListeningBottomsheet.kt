/*
 * newInstance stores an InitModal in the arguments. onViewCreated reads it to show the suggestion
 * and starts a recognizer that asks for partial results, and onDestroyView destroys that
 * recognizer. The caller is reached through a weak reference given to setVoicetoTextListener.
 */
package com.zomato.ui.lib.organisms.bottomsheet

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zomato.ui.lib.utils.getVoiceRecognitionIntent
import com.zomato.ui.snippet.commons.R
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * Listens through the device's SpeechRecognizer while it is shown and hands the first result to
 * the listener, then closes. Partial results are shown as they arrive; an error closes the sheet.
 */
class VoiceListeningBottomsheet : BottomSheetDialogFragment() {

    /**
     * It is Serializable so it can travel in the fragment's arguments Bundle. source is not read
     * in this class.
     */
    data class InitModal(
        val source: String? = null,
        val suggestionText: String? = null,
    ) : Serializable

    interface VoicetoTextListener {
        fun onVoiceResults(input: String)
    }

    /**
     * The listener is held weakly. If its referent is gone, onResults still closes the sheet but
     * delivers nothing.
     */
    private var listener: WeakReference<VoicetoTextListener>? = null
    private var speechRecognizer: SpeechRecognizer? = null
    private var transcriptView: TextView? = null

    fun setVoicetoTextListener(listener: WeakReference<VoicetoTextListener>?) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.bottom_sheet_voice_to_text, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing or wrongly typed arguments leave the suggestion text null.
        val data = arguments?.getSerializable(KEY_DATA) as? InitModal
        view.findViewById<TextView>(R.id.suggestion)?.text = data?.suggestionText
        transcriptView = view.findViewById(R.id.transcript)
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(requireContext()).apply {
            setRecognitionListener(recognitionListener)
            startListening(getVoiceRecognitionIntent().putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true))
        }
    }

    override fun onDestroyView() {
        // The recognizer is destroyed along with the view, so listening stops when the sheet's
        // view goes away.
        speechRecognizer?.destroy()
        speechRecognizer = null
        super.onDestroyView()
    }

    /**
     * This is a property set during construction, so it exists by the time onViewCreated registers
     * it, even though it is declared below.
     */
    private val recognitionListener = object : RecognitionListener {
        override fun onResults(results: Bundle?) {
            val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
            // A blank or missing best result closes the sheet without calling the listener.
            if (!text.isNullOrBlank()) listener?.get()?.onVoiceResults(text)
            // The state-loss variant lets the sheet close even when the result arrives after state
            // was saved.
            dismissAllowingStateLoss()
        }

        override fun onPartialResults(partialResults: Bundle?) {
            partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.let {
                transcriptView?.text = it
            }
        }

        // Every error code closes the sheet with no result.
        override fun onError(error: Int) {
            dismissAllowingStateLoss()
        }

        override fun onReadyForSpeech(params: Bundle?) {}
        override fun onBeginningOfSpeech() {}
        override fun onRmsChanged(rmsdB: Float) {}
        override fun onBufferReceived(buffer: ByteArray?) {}
        override fun onEndOfSpeech() {}
        override fun onEvent(eventType: Int, params: Bundle?) {}
    }

    companion object {
        private const val KEY_DATA = "voice_listening_data"

        fun newInstance(data: InitModal): VoiceListeningBottomsheet =
            VoiceListeningBottomsheet().apply { arguments = Bundle().apply { putSerializable(KEY_DATA, data) } }
    }
}
