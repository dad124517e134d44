package com.zomato.chatsdk.chatuikit.snippets.interaction

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zomato.chatsdk.chatuikit.helpers.getRoundedTimeString
import com.zomato.chatsdk.chatuikit.init.ChatUiKit

/**
 * Plays one audio file for a chat bubble or an attached audio item. playerState is [PLAYING] while
 * the file plays and [STOPPED] otherwise; audioTime is the time left, refreshed while playing.
 * With defaultThreshold a file that ends is rewound, so the next press plays it from the start.
 */
class ChatSdkAudioPlayerViewModel(private val defaultThreshold: Boolean) : ViewModel() {

    class Factory(private val defaultThreshold: Boolean) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ChatSdkAudioPlayerViewModel(defaultThreshold) as T
    }

    private val _playerState = MutableLiveData(STOPPED)
    val playerState: LiveData<Int> = _playerState
    private val _audioTime = MutableLiveData<String>()
    val audioTime: LiveData<String> = _audioTime

    private var player: MediaPlayer? = null
    private var filePath: String? = null
    private val handler = Handler(Looper.getMainLooper())
    private val ticker = object : Runnable {
        override fun run() {
            val current = player ?: return
            _audioTime.value = getRoundedTimeString((current.duration - current.currentPosition).toLong())
            if (current.isPlaying) handler.postDelayed(this, TICK_MS)
        }
    }

    /** Takes a new file; the old one is released. With autoPlay it starts at once. */
    fun setFilePath(path: String, autoPlay: Boolean) {
        if (path != filePath) {
            release()
            filePath = path
        }
        if (autoPlay) play()
    }

    fun onPlayPauseClicked() {
        if (_playerState.value == PLAYING) pause() else play()
    }

    fun play() {
        val path = filePath ?: return
        try {
            val current = player ?: MediaPlayer().also {
                it.setDataSource(path)
                it.setOnCompletionListener { finished ->
                    if (defaultThreshold) finished.seekTo(0)
                    _playerState.value = STOPPED
                    handler.removeCallbacks(ticker)
                }
                it.prepare()
                player = it
            }
            current.start()
            _playerState.value = PLAYING
            handler.post(ticker)
        } catch (e: Exception) {
            ChatUiKit.logChatException(e)
            release()
        }
    }

    fun pause() {
        player?.takeIf { it.isPlaying }?.pause()
        handler.removeCallbacks(ticker)
        _playerState.value = STOPPED
    }

    private fun release() {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
        _playerState.value = STOPPED
    }

    override fun onCleared() {
        release()
    }

    companion object {
        const val STOPPED = 0
        const val PLAYING = 1
        private const val TICK_MS = 500L
    }
}
