package com.zomato.chatsdk.activities

import android.content.Intent
import android.view.View
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatsdk.ChatMediaDevices
import com.zomato.chatsdk.utils.ChatCacheDirUtils
import com.zomato.stubs.servers.addAgentFile
import com.zomato.stubs.servers.mediaUrlLifetimeMillis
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
    private val server = ChatTestHost.server
    private val link = "app://unified-support/conversation?flowType=support"

    @Before
    fun setUp() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
        ChatMediaDevices.forgetFileProviderRoots()
        // A conversation no other test has touched.
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-${System.nanoTime()}")
    }

    @After
    fun tearDown() {
        server.mediaUrlLifetimeMillis = 10 * 60 * 1000L
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-1")
        ChatTestHost.closeScreens()
        ChatTestHost.stopBroker()
    }

    /** The user's conversation, opened once and left, so that what the agent adds comes with the next open. */
    private fun conversationId(): String {
        val screen = ChatTestHost.open(link) as ChatSDKMainActivity
        var id: String? = null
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
        server.mediaUrlLifetimeMillis = 10 * 60 * 1000L
        server.requests.clear()

        val screen = ChatTestHost.open(link) as ChatSDKMainActivity
        val cached = ChatCacheDirUtils.getCacheFile("$conversation/receipt.pdf")
        assertTrue(ChatTestHost.idleUntil { cached.exists() && cached.length() == pdf.size.toLong() })
        assertArrayEquals(pdf, cached.readBytes())
        val downloads = server.requests.filter { it.path!!.startsWith("/objects/files/") || it.path!!.contains("media/getUrl") }
        assertEquals(listOf("/objects/files/", "media/getUrl", "/objects/files/"),
            downloads.map { if (it.path!!.contains("getUrl")) "media/getUrl" else "/objects/files/" })

        // A tap is ignored until the window has marked the bubble's download done.
        assertTrue(ChatTestHost.idleUntil {
            screen.findViewById<View>(R.id.doc_bubble)?.performClick()
            shadowOf(screen).peekNextStartedActivity() != null
        })
        val chooser = shadowOf(screen).nextStartedActivity
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        assertEquals("com.zaldavex.app.chatFileProvider", view.data!!.authority)
    }
}
