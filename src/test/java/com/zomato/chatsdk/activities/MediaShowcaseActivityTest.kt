/*
 * Tests the attachments screen the chat window opens for an email message. open builds the
 * activity with the attachment list and header text the way the window starts it. Each test puts a
 * file on the stub server, opens the screen with one attachment pointing at that file, waits for
 * the list row, and taps it. The PDF test checks the cached bytes and the viewer chooser. The
 * image test builds the started full-screen activity itself, because Robolectric does not launch
 * started activities. The video test plays the clip by stepping the main looper.
 */
package com.zomato.chatsdk.activities

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.ChatTestHost
import com.zomato.android.zmediakit.video.view.ZomatoVideoPlayerView
import com.zomato.android.zmediakit.video.addH264Decoder
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatsdk.ChatMediaDevices
import com.zomato.chatsdk.chatsdk.VideoPreviewFragment
import com.zomato.chatsdk.chatuikit.helpers.MediaType
import com.zomato.chatsdk.chatuikit.molecules.data.ChatGenericMediaData
import com.zomato.chatsdk.utils.ChatCacheDirUtils
import com.zomato.mqtt.waitFor
import com.zomato.stubs.servers.addAgentFile
import com.zomato.ui.atomiclib.utils.rv.adapter.UniversalAdapter
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The email attachments screen, as the chat window opens it for an email message. */
@RunWith(RobolectricTestRunner::class)
class MediaShowcaseActivityTest {
    @Before
    fun setUp() = ChatMediaDevices.forgetFileProviderRoots()

    /** The screen as ChatMainWindowFragment.showAttachments starts it. */
    private fun open(app: Application, vararg attachments: ChatGenericMediaData) = Robolectric.buildActivity(MediaShowcaseActivity::class.java,
        Intent(app, MediaShowcaseActivity::class.java).putExtra("ATTACHMENT_DATA", arrayListOf(*attachments))
            .putExtra("HEADER_TEXT", "${attachments.size} Attachments")).setup().get()

    @Test
    fun attachmentIsDownloadedIntoTheCacheAndOpensAsPdf() {
        val app = ChatTestHost.start()
        val pdf = "%PDF-1.4 bill".toByteArray()
        // addAgentFile returns the URL the attachment is downloaded from.
        val url = ChatTestHost.server.addAgentFile("conv-show", "conv-show/bill-1.pdf", pdf, "application/pdf", "pdf", "bill.pdf")
        // isDownloading starts false, and the key names the cache file the download is written to.
        val screen = open(app, ChatGenericMediaData(index = "m-1", mediaType = MediaType.PDF, fileName = "bill.pdf",
            isDownloading = false, path = url, key = "conv-show/bill-1.pdf"))

        val cached = ChatCacheDirUtils.getCacheFile("conv-show/bill-1.pdf")
        waitFor { cached.exists() && cached.length() == pdf.size.toLong() }
        assertArrayEquals(pdf, cached.readBytes())

        // The row shows the file as downloaded once the result comes back; a tap then opens it.
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        // single also asserts that the list holds exactly one media item; the wait ends when its
        // download flag is cleared.
        waitFor { !(list.adapter as UniversalAdapter).items.filterIsInstance<ChatGenericMediaData>().single().isDownloading }
        list.getChildAt(0).performClick()
        // The tap starts a chooser whose EXTRA_INTENT is the view intent for the cached file.
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        assertEquals("com.zaldavex.app.chatFileProvider", view.data!!.authority)
        // The provider URI serves the same bytes that were downloaded.
        assertArrayEquals(pdf, app.contentResolver.openInputStream(view.data!!)!!.readBytes())
    }

    @Test
    fun imageAttachmentOpensFullScreen() {
        val app = ChatTestHost.start()
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val url = ChatTestHost.server.addAgentFile("conv-show", "conv-show/photo-1.png", png, "image/png", "image")
        val screen = open(app, ChatGenericMediaData(index = "m-2", mediaType = MediaType.IMAGE, isDownloading = false, path = url, key = "conv-show/photo-1.png"))
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        // Waits until the single row is laid out before tapping its image.
        waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.image_view).performClick()

        // The full-screen activity is built from the intent the showcase started, because
        // Robolectric does not launch it.
        val expanded = Robolectric.buildActivity(ExpandedImageActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val image = expanded.findViewById<ImageView>(R.id.image_preview)
        waitFor { image.drawable != null }
        // The 40x30 photo, scaled to the screen.
        assertEquals(image.drawable.intrinsicWidth * 3, image.drawable.intrinsicHeight * 4)
    }

    @Test
    fun videoAttachmentPlaysInThePreview() {
        val app = ChatTestHost.start()
        // Called before the clip is added and the screen opens, ahead of any playback.
        addH264Decoder()
        val url = ChatTestHost.server.addAgentFile("conv-show", "conv-show/clip-1.mp4", ChatMediaDevices.clip(), "video/mp4", "video")
        val screen = open(app, ChatGenericMediaData(index = "m-3", mediaType = MediaType.VIDEO, isDownloading = false, path = url, key = "conv-show/clip-1.mp4"))
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        waitFor { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.image_view).performClick()

        // The preview fragment is placed in fragment_holder by the tap.
        waitFor { screen.supportFragmentManager.findFragmentById(R.id.fragment_holder) is VideoPreviewFragment }
        val preview = screen.supportFragmentManager.findFragmentById(R.id.fragment_holder)!!
        val player = preview.requireView().findViewById<ZomatoVideoPlayerView>(R.id.video_preview)
        // Playback starts only when the player's play control is clicked.
        player.findViewById<View>(com.zomato.android.zmediakit.R.id.zvideo_play).performClick()
        // The player runs on the clock, which moves only as the main looper is let on.
        repeat(3000) {
            if ((player.viewModel.player?.currentPosition ?: 0L) > 200L) return@repeat
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // A short real sleep gives threads off the main looper time to keep up with the
            // looper's clock.
            Thread.sleep(2)
        }
        assertTrue(player.viewModel.isPlaying())
        // The clip is expected to report a duration of 1000 ms.
        assertEquals(1000L, player.viewModel.player!!.duration)
    }
}
