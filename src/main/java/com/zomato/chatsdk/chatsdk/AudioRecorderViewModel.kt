/*
 * Runs the timer, stop logic and analytics for an audio recording and publishes each result
 * through LiveData on the main thread. timerRunnable ticks once a second on the main-looper
 * Handler, updates recordTimeText and calls stopRecording once elapsedSeconds reaches the
 * configured maximum. stopRecording either discards the take (recordState 0) or finalizes
 * tempAudioFile (recordState 2 plus recordedFilePath), and release cancels pending ticks and drops
 * the recorder.
 */
package com.zomato.chatsdk.chatsdk

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData

import com.zomato.chatsdk.chatcorekit.network.service.ChatCoreApiService
import com.zomato.chatsdk.chatuikit.helpers.getTimeString
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.ui.atomiclib.utils.nonNull

import java.io.File

class AudioRecorderViewModel(chatCoreApiService: ChatCoreApiService) : ChatSDKBaseRepo() {

    val recordState = MutableLiveData<Int>() // 0 after a discarded recording, 2 once a recording is stopped and saved
    val recordTimeText = MutableLiveData<String>()
    val recordedFilePath = MutableLiveData<String>()
    val analyticsEvent =
        MutableLiveData<Pair<String, HashMap<String, String>>>()

    var recorder: MediaRecorder? = null
    /**
     * The name carries the creation time, so every successful stop of this instance reports the
     * same path.
     */
    val tempAudioFile =
        File(
            """${ChatSdk.applicationContext?.externalCacheDir?.absolutePath.nonNull()}/chat_sdk_temp_audio_${System.currentTimeMillis()}.aac"""
        )
    /**
     * Starts at -1 so the first tick raises it to 0 and shows zero time; with the default max of
     * 60, the tick after the one showing 60 seconds stops the recording.
     */
    var elapsedSeconds = -1
    /**
     * Ticks posted here run on the main thread, which is what lets timerRunnable and stopRecording
     * set LiveData values directly.
     */
    val mainHandler: Lazy<Handler> = lazy {
        Handler(Looper.getMainLooper())
    }

    val timerRunnable = object : Runnable {
        override fun run() {
            if (elapsedSeconds == (ChatSdkConfig.audioConfig.maxRecordTime ?: 60)) {
                stopRecording()
                trackEvent("audio_recording_max_time_reached")
            } else {
                recordTimeText.value = getTimeString((++elapsedSeconds * 1000.0).toLong())
                mainHandler.value.postDelayed(this, 1000L)
            }
        }
    }

    /**
     * Always sends recording_time_seconds, min_time and max_time (defaults 1 and 60); metadata is
     * added afterwards, so a pair that reuses one of those keys replaces its value.
     */
    fun trackEvent(eventName: String, vararg metadata: Pair<String, String>) {
        val data = hashMapOf(
            Pair("recording_time_seconds", elapsedSeconds.toString()),
            Pair("min_time", (ChatSdkConfig.audioConfig.minRecordTime ?: 1).toString()),
            Pair("max_time", (ChatSdkConfig.audioConfig.maxRecordTime ?: 60).toString()),
        )

        if (metadata.isNotEmpty()) {
            data.putAll(metadata)
        }
        analyticsEvent.value = Pair(eventName, data)
    }

    fun stopRecording() {
        // Avoid double-stops or stopping before starting
        if (recorder == null || recordState.value == 2) return

        // Cancels the pending tick before the outcome is decided, so the timer cannot call back
        // into stopRecording.
        mainHandler.value.removeCallbacksAndMessages(null)

        // Check if user is holding too short to even count as a real voice recording.
        if (elapsedSeconds < (ChatSdkConfig.audioConfig.minRecordTime ?: 1)) {
            recorder?.release()
            recordState.value = 0
            trackEvent("audio_recording_recorded_below_min_time")
        } else {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured; that
            // case is released and set to state 0 without an analytics event.
            try {
                recorder?.apply {
                    stop()
                    release()
                }
                recordState.value = 2
                recordedFilePath.value = tempAudioFile.absolutePath

                trackEvent(
                    "audio_recording_stopped",
                    Pair(
                        "audio_recording_path",
                        tempAudioFile.absolutePath
                    )
                )

            } catch (e: RuntimeException) {
                recorder?.release()
                recordState.value = 0
            }
        }
    }

    /** Stops the timer and frees the recorder when the screen's view model is cleared. */
    fun release() {
        mainHandler.value.removeCallbacksAndMessages(null)
        recorder?.release()
        // Clearing the reference makes any later stopRecording call return at its guard.
        recorder = null
    }
}
