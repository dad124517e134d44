/*
 * Plays a bundled one-second mp4 through ZomatoVideoPlayerView under Robolectric, using the shadow
 * H.264 decoder that addH264Decoder registers. It checks play state, duration and the pause icon.
 * It also checks that pausing the screen lets the player go but keeps its position, and that
 * resuming plays on from there. Because the player runs on its own thread, runUntil polls the
 * state instead of idling once.
 */
package com.zomato.android.zmediakit.video

import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.startMediaKit
import com.zomato.android.zmediakit.video.model.ZBaseVideoData
import com.zomato.android.zmediakit.video.model.ZVideoConfig
import com.zomato.android.zmediakit.video.view.ZomatoVideoPlayerView
import com.zomato.ui.atomiclib.atom.ZCircleIconView
import com.zomato.ui.atomiclib.init.AtomicUiKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ZomatoVideoPlayerViewTest {

    @Test
    fun `a local video file plays in the player view`() {
        startMediaKit()
        // Registered before setData so a decoder for the clip's video track is available when
        // playback starts.
        addH264Decoder()
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.setup()
        val activity = screen.get()
        val view = ZomatoVideoPlayerView(activity)
        activity.setContentView(view)
        val clip = File(activity.cacheDir, "clip.mp4")
        // Copied from test resources into the cache so it has a file uri; the !! throws if the
        // resource is absent.
        clip.writeBytes(javaClass.getResourceAsStream("/zmediakit/clip.mp4")!!.readBytes())

        view.setData(ZBaseVideoData().apply {
            url = Uri.fromFile(clip).toString()
            videoConfig = ZVideoConfig(null, true)
        })
        // A position past 200 ms shows that playback really advanced, not just that it started.
        runUntil { (view.viewModel.player?.currentPosition ?: 0L) > 200L }

        assertTrue(view.viewModel.isPlaying())
        // The clip lasts 1000 ms.
        assertEquals(1000L, view.viewModel.player!!.duration)
        assertEquals(AtomicUiKit.getString(R.string.icon_font_pause_circle_outline),
            view.findViewById<ZCircleIconView>(R.id.zvideo_play).text.toString())

        // Pausing the screen lets the player go and keeps its place; resuming picks up from there.
        screen.pause()
        // Read right after pause, once the player has been let go.
        val saved = view.viewModel.savedPosition
        assertNull(view.viewModel.player)
        assertTrue(saved > 200L)
        screen.resume()
        runUntil { view.viewModel.isPlaying() }
        // The resumed player starts at or after the saved position, not from zero.
        assertTrue(view.viewModel.player!!.currentPosition >= saved)
    }

    /** Lets the player's own thread and the main looper run on until the condition holds. */
    private fun runUntil(condition: () -> Boolean) {
        // Up to 3000 rounds; each one advances the main looper clock by 10 ms and sleeps 2 ms of
        // real time so the player thread can progress. After about 30 s of looper time it returns
        // silently, and the assertions that follow then fail.
        repeat(3000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }
}

/** The device's H.264 decoder: Robolectric's codec shadow, passing each sample through (the chat's media tests use it too). */
internal fun addH264Decoder() {
    val name = "zmediakit.test.decoder.avc"
    // Input and output buffers of 64 × 64 × 3 = 12 288 bytes each; the callback copies each input
    // buffer to the output unchanged.
    ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(64 * 64 * 3, 64 * 64 * 3) { input, output -> output.put(input) })
    // Advertises AVC Baseline profile at level 4.
    val profile = CodecProfileLevel().apply {
        profile = CodecProfileLevel.AVCProfileBaseline
        level = CodecProfileLevel.AVCLevel4
    }
    // Adds the decoder to the codec list for video/avc at 64 × 64 with flexible YUV420 color, so
    // codec selection can find it under the name registered above.
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 64))
            .setProfileLevels(arrayOf(profile))
            .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible))
            .build()).build())
}
