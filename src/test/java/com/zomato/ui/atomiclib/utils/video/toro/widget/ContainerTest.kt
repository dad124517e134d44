/*
 * Checks that a Container, given a three-row vertical list, starts exactly one player after its
 * first layout and stops all of them on request. PlayerRow stands in for a real player: it only
 * flips a flag on play and pause and always wants to play, so which row plays depends on the
 * container's own choice. The rows list is filled inside onCreateViewHolder, so it holds only the
 * rows the layout actually created, in creation order. The main looper must be idled after
 * setContentView so layout and any work the container posts have run before the flags are read.
 */
package com.zomato.ui.atomiclib.utils.video.toro.widget

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zomato.ui.atomiclib.utils.video.toro.ToroPlayer
import com.zomato.ui.atomiclib.utils.video.toro.media.PlaybackInfo
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContainerTest {

    /** A row that records what the container asks of its player. */
    class PlayerRow(view: View, private val order: Int) : RecyclerView.ViewHolder(view), ToroPlayer {
        /**
         * The only state the container can change; play and pause set it and isPlaying reports it
         * back.
         */
        var playing = false
        override fun getPlayerView() = itemView
        override fun getCurrentPlaybackInfo() = PlaybackInfo()
        override fun initialize(container: WeakReference<Container>, playbackInfo: PlaybackInfo?) {}
        override fun play() { playing = true }
        override fun pause() { playing = false }
        override fun isPlaying() = playing
        override fun release() {}
        override fun wantsToPlay() = true
        override fun onSettled(container: Container) {}
        /**
         * Returns the index the row was created with (rows.size at creation), so the first row
         * created has order 0.
         */
        override fun getPlayerOrder() = order
        override fun shouldContainerManagePlayerOnScroll() = true
    }

    @Test
    fun `the container plays the first playable row and pauses every row when asked`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rows = mutableListOf<PlayerRow>()
        val container = Container(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = object : RecyclerView.Adapter<PlayerRow>() {
                override fun getItemCount() = 3
                // Each row is 300 pixels tall and full width, and is appended to rows as it is
                // created, which fixes its order.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    PlayerRow(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, 300) }, rows.size).also { rows += it }
                override fun onBindViewHolder(holder: PlayerRow, position: Int) {}
            }
        }
        activity.setContentView(container)
        // Runs everything queued on the main looper, including layout and the container's reaction
        // to it, before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle()

        // Only the first two rows are compared, since the third row may not have been created; row
        // 0 playing and row 1 not shows the first playable row was chosen.
        assertEquals(listOf(true, false), rows.map { it.playing }.take(2))
        assertEquals(1, rows.count { it.playing })
        // After this call every created row must report playing as false.
        container.pauseAllPlayers()
        assertEquals(0, rows.count { it.playing })
    }
}
