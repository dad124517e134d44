/*
 * A media3 PlayerView that turns off its built-in controller and instead shows two inflated
 * overlays, one that auto-hides and one that always stays, driven by player state callbacks from a
 * VideoPlayerManager. Helpers for the play button, volume button, seek time and seek bar are
 * created lazily and bound to child views by id, most of them also to the shared manager, so the
 * overlays must be added before any helper is first read. The constructor also binds the lifecycle
 * helper to the hosting fragment's or activity's lifecycle. A main-thread handler holds a delayed
 * task that fades the hideable overlay while playback runs, and state changes and touches cancel
 * or re-arm it.
 */
package com.zomato.android.zmediakit.video.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.media3.ui.PlayerView
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.utils.setVisibilityWithFade
import com.zomato.android.zmediakit.video.helper.viewhelper.LifeCycleHelper
import com.zomato.android.zmediakit.video.helper.viewhelper.MuteButtonHelper
import com.zomato.android.zmediakit.video.helper.viewhelper.PlayButtonViewHelper
import com.zomato.android.zmediakit.video.helper.viewhelper.PlayPauseButtonHelper
import com.zomato.android.zmediakit.video.helper.viewhelper.PlaybackLifecycleObserver
import com.zomato.android.zmediakit.video.helper.viewhelper.SeekBarHelper
import com.zomato.android.zmediakit.video.helper.viewhelper.SeekBarViewHelper
import com.zomato.android.zmediakit.video.helper.viewhelper.SeekTimeHelper
import com.zomato.android.zmediakit.video.helper.viewhelper.SeekTimeViewHelper
import com.zomato.android.zmediakit.video.helper.viewhelper.VolumeButtonViewHelper
import com.zomato.android.zmediakit.video.model.ZBaseVideoData
import com.zomato.android.zmediakit.video.viewmodel.VideoPlayerManager
import com.zomato.sushilib.utils.theme.ResourceThemeResolver
import com.zomato.ui.atomiclib.utils.rv.viewrenderer.WindowAwareItemViewHolder

open class ZomatoVideoPlayerView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : PlayerView(ctx, attrs, defStyleAttr),
    VideoPlayerManager.PlayerStateListener,
    LifecycleObserver,
    WindowAwareItemViewHolder {

    /**
     * Built on first access with the application context and this view, which implements
     * PlayerStateListener, so the state callbacks below come from this manager.
     */
    open val viewModel: VideoPlayerManager by lazy {
        createViewModel(ctx, this)
    }

    /**
     * Wraps viewModel, so reading this first also creates the manager.
     */
    open val lifeCycleHelper: LifeCycleHelper by lazy {
        createLifeCycleHelper(this)
    }

    /**
     * The factory looks up R.id.zvideo_play with findViewById, which only finds it after the
     * overlays are added in init.
     */
    open val playButtonViewHelper: PlayButtonViewHelper by lazy {
        createPlayButtonViewHelper(this)
    }

    open val volumeButtonViewHelper: VolumeButtonViewHelper by lazy {
        createVolumeButtonViewHelper(this)
    }

    open val seekTimeViewHelper: SeekTimeViewHelper by lazy {
        createSeekTimeViewHelper(this)
    }

    open val seekBarViewHelper: SeekBarViewHelper by lazy {
        createSeekBarViewHelper(this)
    }

    /**
     * Bound to the main looper so hideRunnable touches views on the UI thread;
     * removeCallbacksAndMessages(null) below clears every pending post, including hideRunnable.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val hideRunnable = Runnable { hideControls(this) }

    /**
     * Root of the auto-hiding overlay, shown or faded by touches, the timeout and pause or resume.
     */
    var hideableGroup: View? = null
    var nonHideableGroup: View? = null

    init {
        // Inflate custom layout
        val typedArray = ctx.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ZomatoVideoPlayerView,
            defStyleAttr,
            defStyleRes
        )
        // Without the hideable_layout attribute, R.layout.video_hideable_bottom is used.
        val hideableLayoutId = typedArray.getResourceId(
            R.styleable.ZomatoVideoPlayerView_hideable_layout,
            R.layout.video_hideable_bottom
        )
        val nonHideableLayoutId = typedArray.getResourceId(
            R.styleable.ZomatoVideoPlayerView_non_hideable_layout,
            R.layout.video_non_hideable
        )
        // Both ids are read before recycling, since the typed array must not be used afterwards.
        typedArray.recycle()

        // Inflated with no parent and then added as a child of this view.
        var view = LayoutInflater.from(ctx).inflate(hideableLayoutId, null)
        removeView(hideableGroup)
        hideableGroup = view
        addView(hideableGroup)

        view = LayoutInflater.from(ctx).inflate(nonHideableLayoutId, null)
        removeView(nonHideableGroup)
        nonHideableGroup = view
        addView(nonHideableGroup)

        // With the built-in controller off, the inflated overlays are the only controls.
        setUseController(false)

        // These are the first reads of the helpers, after both overlays exist, so their
        // findViewById lookups can resolve.
        playButtonViewHelper.applyDefaultStyle()
        volumeButtonViewHelper.setupView()
        seekTimeViewHelper.onReady()
        seekBarViewHelper.pause()

        playButtonViewHelper.attachClickListener()
        volumeButtonViewHelper.attachClickListener()
        seekBarViewHelper.play()

        // Walk up the context wrappers to the hosting activity
        var context: Context? = ctx
        // Climbs baseContext until an Activity is reached; a context that is not a ContextWrapper
        // ends the walk with null, for example an Activity wrapped once in a ContextThemeWrapper
        // stops after one step.
        while (true) {
            if (context !is ContextWrapper) {
                context = null
                break
            }
            if (context is Activity || (context as Any) is Fragment) {
                break
            }
            context = context.baseContext
        }
        // An Activity that is not an AppCompatActivity gives null, and then no lifecycle is bound.
        val activity = context as? AppCompatActivity

        if (activity != null) {
            // The last fragment in the manager's list is used; with no fragments lastOrNull gives
            // null and the activity's lifecycle is used.
            val fragment = activity.supportFragmentManager.fragments.lastOrNull()
            if (fragment?.lifecycle != null) {
                lifeCycleHelper.onLifecycleChanged(fragment.lifecycle)
            } else {
                lifeCycleHelper.onLifecycleChanged(activity.lifecycle)
            }
        }
    }

    override fun onAttachToWindow() {
        lifeCycleHelper.onAttachToWindow()
    }

    override fun onDetachFromWindow() {
        lifeCycleHelper.onDetachFromWindow()
    }

    /**
     * An error leaves the play icon showing.
     */
    override fun onErrorState() {
        playButtonViewHelper.showPlayIcon()
    }

    override fun onEndedState() {
        // Not Implemented
    }

    override fun onLoadingState(isLoading: Boolean) {
        // Not Implemented
    }

    /**
     * Pending hide posts are dropped so the overlay is not faded while paused.
     */
    override fun onPauseView() {
        super.onPause()
        seekBarViewHelper.setMuted(false)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Cancels any pending hide and forces the overlay visible, so controls stay up for the whole
     * pause.
     */
    override fun onPausedState() {
        seekBarViewHelper.release()
        handler.removeCallbacksAndMessages(null)
        hideableGroup?.visibility = VISIBLE
        playButtonViewHelper.showPlayIcon()
    }

    /**
     * Fades the overlay after 5000 ms; hideControls checks isPlaying again when it fires.
     */
    override fun onPlayingState() {
        handler.postDelayed(hideRunnable, HIDEABLE_TIMEOUT)
        playButtonViewHelper.showPauseIcon()
    }

    /**
     * The manager's player is attached only here, once it has been prepared.
     */
    override fun onPreparedState(duration: Long?) {
        setPlayer(viewModel.player)
        seekBarViewHelper.seekToPosition(duration)
    }

    override fun onResumeView() {
        super.onResume()
        hideableGroup?.visibility = VISIBLE
        val duration = viewModel.player?.duration
        seekBarViewHelper.setMuted(true)
    }

    /**
     * On ACTION_DOWN the overlay toggles: a visible one fades out, a hidden one fades in and, if
     * playing, gets a new 5 s hide timer. Earlier timers are cleared first so an old one cannot
     * hide controls that were just shown.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacksAndMessages(null)
            if (hideableGroup?.visibility == VISIBLE) {
                hideableGroup?.let {
                    it.setVisibilityWithFade(GONE)
                }
            } else {
                hideableGroup?.let {
                    it.setVisibilityWithFade(VISIBLE)
                }
                if (viewModel.isPlaying()) {
                    handler.postDelayed(hideRunnable, HIDEABLE_TIMEOUT)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The seek bar helper gets the configured controls color, or the theme's themeColor500 when
     * none is set; the data is stored on the manager before preparePlayer(0). Only autoPlay ==
     * true starts playback, with the pause icon shown first; null or false leaves the video
     * prepared but not playing.
     */
    fun setData(videoData: ZBaseVideoData) {
        seekBarViewHelper.seekTo(
            videoData.videoConfig?.controlsColor ?: ResourceThemeResolver.getThemedColorFromAttr(
                context,
                com.zomato.sushilib.R.attr.themeColor500
            )
        )

        viewModel.videoData = videoData
        viewModel.preparePlayer(0)
        if (videoData.videoConfig?.autoPlay == true) {
            playButtonViewHelper.showPauseIcon()
            viewModel.play()
        }
    }

    override fun seekTimeChanged(timeInMilliseconds: Long) {
        // Duration falls back to 0 when the manager has no player.
        val duration = viewModel.player?.duration ?: 0L
        seekTimeViewHelper.onProgressChanged(timeInMilliseconds, duration)
        seekBarViewHelper.seekToMillis(timeInMilliseconds)
    }

    override fun volumeChanged(volume: Float) {
        // Only an exact 0f shows the muted icon; any other value, such as 0.3f, shows unmuted.
        if (volume == 0f) {
            volumeButtonViewHelper.showMutedIcon()
        } else {
            volumeButtonViewHelper.showUnmutedIcon()
        }
    }

    companion object {
        const val POST_DELAY: Long = 1000
        /**
         * Milliseconds before the hideable overlay fades during playback.
         */
        const val HIDEABLE_TIMEOUT: Long = 5000

        private fun createViewModel(
            context: Context,
            view: ZomatoVideoPlayerView
        ): VideoPlayerManager {
            return VideoPlayerManager(context.applicationContext, view)
        }

        private fun createLifeCycleHelper(view: ZomatoVideoPlayerView): PlaybackLifecycleObserver {
            return PlaybackLifecycleObserver(view.viewModel)
        }

        private fun createPlayButtonViewHelper(view: ZomatoVideoPlayerView): PlayPauseButtonHelper {
            return PlayPauseButtonHelper(view.findViewById(R.id.zvideo_play), view.viewModel)
        }

        private fun createVolumeButtonViewHelper(view: ZomatoVideoPlayerView): MuteButtonHelper {
            return MuteButtonHelper(view.findViewById(R.id.zvideo_volume), view.viewModel)
        }

        private fun createSeekTimeViewHelper(view: ZomatoVideoPlayerView): SeekTimeHelper {
            return SeekTimeHelper(view.findViewById(R.id.zvideo_seek_time))
        }

        private fun createSeekBarViewHelper(view: ZomatoVideoPlayerView): SeekBarHelper {
            return SeekBarHelper(view.findViewById(R.id.zvideo_seekbar), view.viewModel)
        }

        /**
         * Hides only if still playing when the runnable fires, so a paused video keeps its
         * controls.
         */
        private fun hideControls(view: ZomatoVideoPlayerView) {
            if (view.viewModel.isPlaying()) {
                view.hideableGroup?.let {
                    it.setVisibilityWithFade(GONE)
                }
            }
        }
    }
}
