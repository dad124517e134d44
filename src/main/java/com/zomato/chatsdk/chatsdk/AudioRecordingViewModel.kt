/*
 * Wraps an audio recorder holder so a screen can start recording and watch its state through
 * LiveData. The exposed LiveData fields are the holder's own objects, so whatever the holder posts
 * reaches observers directly. The ViewModel's coroutine scope is handed to the holder at
 * construction, and the holder is released when the ViewModel is cleared.
 */
package com.zomato.chatsdk.chatsdk

import android.media.MediaRecorder
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zomato.chatsdk.chatuikit.init.ChatUiKit

class AudioRecordingViewModel(
    val repo: AudioRecorderViewModel
) : ViewModel() {

    init {
        // Coroutines the holder launches in viewModelScope are cancelled when this ViewModel is
        // cleared.
        repo.attachScope(viewModelScope)
    }

    val recordingState: MutableLiveData<Int> = repo.recordState
    val filePathState: MutableLiveData<String> = repo.recordedFilePath
    val statusState: MutableLiveData<String> = repo.recordTimeText
    val errorState: MutableLiveData<Pair<String, HashMap<String, String>>> = repo.analyticsEvent

    fun startRecording() {
        repo.recorder = MediaRecorder()
        repo.recorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        repo.recorder?.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
        repo.recorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        repo.recorder?.setOutputFile(repo.tempAudioFile.absolutePath)
        // Reset before every recording so a count from an earlier recording does not carry over.
        repo.elapsedSeconds = -1
        try {
            repo.recorder?.prepare()
            repo.recorder?.start()
        } catch (e: Exception) {
            ChatUiKit.logChatException(e)
            repo.trackEvent("AUDIO_RECORDING_EXCEPTION")
            // Handle prepare or start errors
            repo.recorder?.release()
            // Dropping the reference after release keeps later calls on recorder null-safe, and
            // returning skips the state change and the start event.
            repo.recorder = null
            return
        }

        // Set only after both prepare and start succeed.
        repo.recordState.value = 1
        // Runs the timer runnable once, synchronously, on the calling thread.
        repo.timerRunnable.run()

        repo.trackEvent("audio_recording_started")
    }

    override fun onCleared() {
        repo.release()
        super.onCleared()
    }

    class AudioRecordingViewModelFactory(
        private val repo: AudioRecorderViewModel
    ) : ViewModelProvider.NewInstanceFactory() {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked and modelClass is ignored, so asking for any other class fails
            // only where the result is used.
            return AudioRecordingViewModel(repo) as T
        }
    }
}
