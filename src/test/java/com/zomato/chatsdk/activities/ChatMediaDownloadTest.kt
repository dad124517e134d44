/*
 * Tests how agent-sent files in the chat window are fetched, cached and opened. setUp starts the
 * host and the message broker and gives each test a fresh order id, so every test gets its own
 * conversation. conversationId opens and closes the chat once to learn that id. A test then adds
 * an agent file on the stub server and reopens the chat, so the new message arrives with the
 * history. After that it waits on the cache file or shown views and checks the requests the server
 * recorded. tearDown puts back the link lifetime, the order id, the screens and the broker,
 * because these are shared across tests.
 */
package com.zomato.chatsdk.activities

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatsdk.ChatMediaDevices
import com.zomato.chatsdk.chatsdk.VideoPreviewFragment
import com.zomato.chatsdk.utils.ChatCacheDirUtils
import com.zomato.stubs.servers.addAgentFile
import com.zomato.stubs.servers.mediaUrlLifetimeMillis
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Files the agent sends, as the open chat window shows and downloads them (B5). */
@RunWith(RobolectricTestRunner::class)
class ChatMediaDownloadTest {
    /**
     * The stub server is shared by every test class, so anything changed on it is put back in
     * tearDown.
     */
    private val server = ChatTestHost.server
    private val link = "app://unified-support/conversation?flowType=support"

    @Before
    fun setUp() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
        // Run before each test, ahead of any file being opened through the provider.
        ChatMediaDevices.forgetFileProviderRoots()
        // A conversation no other test has touched.
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-${System.nanoTime()}")
    }

    @After
    fun tearDown() {
        // Puts back the ten-minute lifetime (10 * 60 * 1000 = 600000 ms) that other tests expect
        // for media links.
        server.mediaUrlLifetimeMillis = 10 * 60 * 1000L
        // order-1 is the business context the other tests run with.
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-1")
        ChatTestHost.closeScreens()
        ChatTestHost.stopBroker()
    }

    /** The user's conversation, opened once and left, so that what the agent adds comes with the next open. */
    private fun conversationId(): String {
        val screen = ChatTestHost.open(link) as ChatSDKMainActivity
        var id: String? = null
        // The lambda stores the id through also and returns it, so the wait ends as soon as the
        // fragment has an init id, and that id is returned.
        assertTrue(ChatTestHost.idleUntil { screen.getChatMainWindowFragment()?.getInitDataId()?.also { id = it } != null })
        ChatTestHost.closeScreens()
        return id!!
    }

    @Test
    fun expiredDocumentLinkIsRenewedAndTheFileIsDownloadedIntoTheCacheAndOpened() {
        val conversation = conversationId()
        val pdf = "%PDF-1.4 receipt".toByteArray()
        // The link the message carries has expired by the time the user comes back.
        server.mediaUrlLifetimeMillis = -1
        server.addAgentFile(conversation, "$conversation/receipt.pdf", pdf, "application/pdf", "pdf", "receipt.pdf")
        // Restored before the chat opens, so the renewed link the client asks for is valid.
        server.mediaUrlLifetimeMillis = 10 * 60 * 1000L
        // Cleared so that only the requests made by the reopen are counted below.
        server.requests.clear()

        val screen = ChatTestHost.open(link) as ChatSDKMainActivity
        val cached = ChatCacheDirUtils.getCacheFile("$conversation/receipt.pdf")
        assertTrue(ChatTestHost.idleUntil { cached.exists() && cached.length() == pdf.size.toLong() })
        assertArrayEquals(pdf, cached.readBytes())
        // Keeps only file downloads and URL renewals. Each path is reduced to one of two labels,
        // so the expected order reads download, renewal, download: the first fetch uses the
        // expired link and the second uses the renewed one.
        val downloads = server.requests.filter { it.path!!.startsWith("/objects/files/") || it.path!!.contains("media/getUrl") }
        assertEquals(listOf("/objects/files/", "media/getUrl", "/objects/files/"),
            downloads.map { if (it.path!!.contains("getUrl")) "media/getUrl" else "/objects/files/" })

        // A tap is ignored until the window has marked the bubble's download done.
        assertTrue(ChatTestHost.idleUntil {
            // The tap is repeated on every pass because taps before the download is marked done
            // start nothing. peek leaves the intent queued for nextStartedActivity below.
            screen.findViewById<View>(R.id.doc_bubble)?.performClick()
            shadowOf(screen).peekNextStartedActivity() != null
        })
        val chooser = shadowOf(screen).nextStartedActivity
        // The started activity is a chooser, and the view intent with the file's type and provider
        // URI is its EXTRA_INTENT.
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        assertEquals("com.zaldavex.app.chatFileProvider", view.data!!.authority)
    }

    /** The first shown view with [id], or null. */
    private fun ChatSDKMainActivity.shown(id: Int): View? = shownViews().firstOrNull { it.id == id }

    @Test
    fun expiredImageLinkIsRenewedOnceAndTheImageShows() {
        val conversation = conversationId()
        // A real 40x30 PNG is encoded in memory so that the image decoder has valid bytes to show.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        server.mediaUrlLifetimeMillis = -1
        server.addAgentFile(conversation, "$conversation/photo.png", png, "image/png", "image")
        server.mediaUrlLifetimeMillis = 10 * 60 * 1000L
        server.requests.clear()

        val screen = ChatTestHost.open(link) as ChatSDKMainActivity
        assertTrue(ChatTestHost.idleUntil { screen.shown(R.id.chat_image) != null })
        // Exactly one renewal: the expired link is replaced once and not asked for again as the
        // image loads.
        assertEquals(1, server.requests.count { it.path!!.contains("media/getUrl") })
    }

    @Test
    fun tappedVideoOpensInTheVideoPreview() {
        val conversation = conversationId()
        // The default lifetime is left in place, so the clip's link is valid and no renewal is
        // involved.
        server.addAgentFile(conversation, "$conversation/clip.mp4", ChatMediaDevices.clip(), "video/mp4", "video")

        val screen = ChatTestHost.open(link) as ChatSDKMainActivity
        var bubble: View? = null
        // The bubble is captured inside the wait so the click below uses the same view the wait
        // found.
        assertTrue(ChatTestHost.idleUntil { screen.shown(R.id.root_container)?.also { bubble = it } != null })
        bubble!!.performClick()
        assertTrue(ChatTestHost.idleUntil { screen.supportFragmentManager.fragments.any { it is VideoPreviewFragment } })
    }

    @Test
    fun emailAttachmentIsShownAndOpensOnceDownloaded() {
        val conversation = conversationId()
        val pdf = "%PDF-1.4 bill".toByteArray()
        // The agent's email carries the bill as its file.
        val url = server.addAgentFile(conversation, "$conversation/bill.pdf", pdf, "application/pdf", "pdf", "bill.pdf")
        // addAgentFile appended the file message last; it is removed and re-added with contentType
        // and content overridden, because map plus keeps the right-hand values. The email's single
        // file points at the same URL and key.
        server.messages.getValue(conversation).run {
            add(removeAt(lastIndex) + mapOf("contentType" to "email_message", "content" to mapOf("version" to 1, "data" to mapOf("content" to "Your bill",
                "files" to listOf(mapOf("url" to url, "mediaType" to "pdf", "fileName" to "bill.pdf", "key" to "$conversation/bill.pdf"))))))
        }

        val screen = ChatTestHost.open(link) as ChatSDKMainActivity
        assertTrue(ChatTestHost.idleUntil {
            // The title is tapped on each pass until an intent is started, which only happens once
            // the attachment has been downloaded.
            screen.shown(R.id.doc_title)?.performClick()
            shadowOf(screen).peekNextStartedActivity() != null
        })
        val view = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.zaldavex.app.chatFileProvider", view.data!!.authority)
        // Reading through the content resolver shows the provider URI serves exactly the
        // downloaded bytes.
        assertArrayEquals(pdf, screen.contentResolver.openInputStream(view.data!!)!!.readBytes())
    }
}
