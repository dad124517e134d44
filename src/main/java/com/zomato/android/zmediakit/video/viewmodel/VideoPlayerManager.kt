/*
 * Owns one ExoPlayer at a time for the current videoData and feeds it through a process-wide,
 * cache-backed data source. preparePlayer discards any previous player, builds a new one at a
 * given start position and attaches PlayerEventListener, which reports state to interaction and
 * drives progressUpdater on mainHandler. play() records the intent to play, builds the player from
 * savedPosition if none exists, and re-prepares it if it is idle.
 */
package com.zomato.android.zmediakit.video.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSink
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.zomato.android.zmediakit.utils.VideoCacheManager
import com.zomato.android.zmediakit.video.model.ZBaseVideoData
import com.zomato.android.zmediakit.video.view.ZomatoVideoPlayerView

class VideoPlayerManager(
        val appContext: Context,
        val interaction: ZomatoVideoPlayerView,
) {

    @JvmField
    var player: ExoPlayer? = null
    @JvmField
    val playerView: PlayerStateListener = interaction
    /**
     * preparePlayer does nothing while this or its url is null.
     */
    var videoData: ZBaseVideoData? = null

    var savedPosition = 0L
    /**
     * Play intent copied onto every newly built player; play() sets it and the end of playback
     * clears it.
     */
    var playWhenReady: Boolean = false

    @JvmField
    val mainHandler: Lazy<Handler> = lazy {
        Handler(Looper.getMainLooper())
    }

    val progressUpdater = SeekTimeTicker(this)

    val playerListener: PlayerEventListener = PlayerEventListener(this)

    fun preparePlayer(startPositionMs: Long) {
        videoData?.url ?: return

        // The shared listener is detached from the old instance so that it is attached only to the
        // new player further down.
        player?.apply {
            stop()
            release()
            removeListener(playerListener)
        }
        player = null

        player = ExoPlayer.Builder(appContext).build()

        // The cache-backed data source factory is shared and created only once
        val mediaDataSourceFactory = synchronized(VideoCacheManager::class.java) {
            if (VideoCacheManager.cacheFactory == null) {
                val mediaUpstreamFactory =
                        VideoCacheManager.getHttpDataSourceFactory()?.let {
                            DefaultDataSource.Factory(
                                    appContext,
                                    it
                            )
                        }
                val cache = VideoCacheManager.getVideoCache(appContext)
                val cacheDataSource = CacheDataSource.Factory()
                val cacheWriteDataSourceFactory = CacheDataSink.Factory()
                cache?.let(cacheDataSource::setCache)
                cache?.let(cacheWriteDataSourceFactory::setCache)
                cacheDataSource.apply {
                    setUpstreamDataSourceFactory(mediaUpstreamFactory)
                    setCacheWriteDataSinkFactory(cacheWriteDataSourceFactory)
                    // With this flag, a cache error makes reads bypass the cache instead of
                    // failing playback.
                    setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                }
                VideoCacheManager.cacheFactory = cacheDataSource
            }


            VideoCacheManager.cacheFactory
        }
        mediaDataSourceFactory?.let { mediaDataSourceFactoryNonNull ->
            val videoUrl = videoData?.url ?: return@let
            val mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactoryNonNull)
                    .createMediaSource(
                            MediaItem.Builder().setUri(videoUrl)
                                    // Uses the explicit cache key when present, else the url
                                    .setCustomCacheKey(videoData?.cacheKey ?: videoUrl)
                                    .build()
                    )
            // The start position is in milliseconds, so preparePlayer(5000) begins 5 s into the
            // video.
            player?.setMediaSource(mediaSource, startPositionMs)
        }

        player?.prepare()
        player?.playWhenReady = playWhenReady
        player?.addListener(playerListener)
    }

    fun play() {
        playWhenReady = true
        // If preparePlayer returns early because the url is missing, player stays null and the
        // calls below do nothing.
        if (player == null) {
            preparePlayer(savedPosition)
        }
        // An idle player, such as one stopped by a playback error, needs prepare() again before
        // play() can produce output.
        if (player?.playbackState == Player.STATE_IDLE) {
            player?.prepare()
        }
        player?.play()
    }

    /**
     * False when no player exists.
     */
    fun isPlaying(): Boolean = player?.isPlaying == true

    /**
     * Callbacks the view implements; interaction is also exposed as this type through playerView.
     */
    interface PlayerStateListener {
        fun onPreparedState(duration: Long?)

        fun onLoadingState(isLoading: Boolean)

        fun onPlayingState()

        fun onPausedState()

        fun onPauseView()

        fun onResumeView()

        fun onEndedState()

        fun onErrorState()

        fun seekTimeChanged(seekTime: Long)

        fun volumeChanged(currentVolume: Float)
    }

}
