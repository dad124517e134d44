package com.zomato.ui.atomiclib.utils.video.toro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.video.toro.CacheManager
import com.zomato.ui.atomiclib.utils.video.toro.PlayerSelector
import com.zomato.ui.atomiclib.utils.video.toro.ToroPlayer
import com.zomato.ui.atomiclib.utils.video.toro.media.PlaybackInfo
import java.lang.ref.WeakReference

/**
 * A RecyclerView that runs the video players among its rows: when scrolling settles, the players
 * that may play (on screen, with data, wanting to) are ordered and handed to the player selector;
 * those it picks play and the rest pause. A row's playback info is kept, under its cache key,
 * while the row is recycled.
 */
open class Container @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** Whether players pause while the list is dragged or flung. */
    var shouldStopVideosOnScroll: Boolean = true

    private var playerSelector: PlayerSelector = PlayerSelector.DEFAULT
    private var cacheManager: CacheManager? = null
    private val players = LinkedHashSet<ToroPlayer>()
    private val playbackInfos = HashMap<Any, PlaybackInfo>()

    fun setPlayerSelector(selector: PlayerSelector) {
        playerSelector = selector
        dispatchUpdateOnAnimationFinished()
    }

    fun setCacheManager(manager: CacheManager?) {
        cacheManager = manager
        if (manager == null) playbackInfos.clear()
    }

    /** The players of the rows now attached. */
    fun getActivePlayers(): List<ToroPlayer> = players.toList()

    override fun onChildAttachedToWindow(child: View) {
        super.onChildAttachedToWindow(child)
        val player = getChildViewHolder(child) as? ToroPlayer ?: return
        if (players.add(player)) {
            val key = cacheManager?.getKeyForOrder(player.getPlayerOrder())
            player.initialize(WeakReference(this), key?.let { playbackInfos[it] })
            dispatchUpdateOnAnimationFinished()
        }
    }

    override fun onChildDetachedFromWindow(child: View) {
        super.onChildDetachedFromWindow(child)
        val player = getChildViewHolder(child) as? ToroPlayer ?: return
        if (players.remove(player)) {
            savePlaybackInfo(player)
            if (player.isPlaying()) player.pause()
            player.release()
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_IDLE) dispatchUpdateOnAnimationFinished() else if (shouldStopVideosOnScroll) players.filter { it.shouldContainerManagePlayerOnScroll() && it.isPlaying() }.forEach { savePlaybackInfo(it); it.pause() }
    }

    private fun savePlaybackInfo(player: ToroPlayer) {
        val key = cacheManager?.getKeyForOrder(player.getPlayerOrder()) ?: return
        playbackInfos[key] = player.getCurrentPlaybackInfo()
    }

    private fun dispatchUpdateOnAnimationFinished() {
        val animator = itemAnimator
        if (animator != null && animator.isRunning) animator.isRunning { post { updatePlayers() } } else post { updatePlayers() }
    }

    /** Plays the players the selector picks and pauses the others that the container manages. */
    fun updatePlayers() {
        val managed = players.filter { it.shouldContainerManagePlayerOnScroll() }
        managed.forEach { it.onSettled(this) }
        val candidates = managed.filter { Common.allowsToPlay(it) && it.wantsToPlay() }
            .sortedWith(Common.playerOrderComparator).toMutableList()
        val selected = playerSelector.select(this, candidates).toSet()
        managed.filter { it !in selected && it.isPlaying() }.forEach { savePlaybackInfo(it); it.pause() }
        selected.filter { !it.isPlaying() }.forEach { it.play() }
    }

    /** Plays every player the selector picks now. */
    fun playAllPlayers() = updatePlayers()

    /** Pauses every playing player, keeping where each stood. */
    fun pauseAllPlayers() {
        players.filter { it.isPlaying() }.forEach { savePlaybackInfo(it); it.pause() }
    }
}
