/*
 * Tests how the chat window starts when opened through the host's deeplinks. Each test starts the
 * host and the broker and clears the stub server's request log. It then opens the window and runs
 * the looper until the expected texts or views appear. Finally it checks the request paths the
 * server saw. Tests change shared host and server state (access token, business context, blocker
 * popup, down flag), and tearDown puts all of it back.
 */
package com.zomato.chatsdk.activities

import android.view.View
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.repositories.data.SendMessageQueueData
import com.zomato.chatsdk.repositories.data.TextMessageQueueData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The chat window's startup (B2), as the host opens it through the deeplink router. */
@RunWith(RobolectricTestRunner::class)
class ChatSDKMainActivityTest {
    private val server = ChatTestHost.server
    private val newChat = "app://unified-support/conversation?flowType=support"

    @Before
    fun setUp() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
        // Cleared so the counts below see only this test's startup calls, not those left by an
        // earlier test.
        server.requests.clear()
    }

    @After
    fun tearDown() {
        // Put back in case the test removed the token.
        ChatTestHost.accessToken = ChatTestHost.ACCESS_TOKEN
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-1")
        server.blockerPopup = null
        server.down = false
        ChatTestHost.closeScreens()
        ChatTestHost.stopBroker()
    }

    /**
     * Collects every text shown under the window's decor view, including dialogs drawn on top of
     * the chat.
     */
    private fun ChatSDKMainActivity.texts() = ChatTestHost.shownTexts(window.decorView)

    /**
     * Each request becomes "METHOD path" with everything up to "support/user/" removed, e.g. a
     * POST to .../support/user/users/getOrCreateIssue reads "POST users/getOrCreateIssue".
     */
    private fun paths() = server.requests.map { "${it.method} ${it.requestUrl!!.encodedPath.substringAfter("support/user/")}" }

    @Test
    fun `a new user's conversation opens with the bot's greeting and the input box`() {
        // An order no other test asks about, so the server has no conversation open for it.
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-2")
        val screen = ChatTestHost.open(newChat) as ChatSDKMainActivity
        val input = screen.findViewById<View>(R.id.input_layout)
        val opened = ChatTestHost.idleUntil { input.isShown && "Hi! How can we help you with order-2?" in screen.texts() }
        // The message prints the input visibility, texts and paths, so a timeout shows how far
        // startup got.
        assertTrue("${input.visibility} ${screen.texts()} ${paths()}", opened)

        assertTrue(screen.texts().containsAll(listOf("Support", "order_id order-2", "Support bot")))
        // The session is asked for first, and created only when the server has none.
        assertEquals(2, paths().count { it == "POST users/getOrCreateIssue" })
        assertTrue(paths().containsAll(listOf("POST users/getPayloadToken", "GET pubsubconfig", "GET appConfigV2", "GET users/messages")))
        // The open checks the media permission for images, which the user has not granted here.
        val storage = ChatTestHost.trackedEvents().map { it.getJSONObject("value") }.last { it.optString("event_name") == "STORAGE_READ_PERMISSION_GRANTED" }
        assertEquals("DENIED", storage.getJSONObject("metadata").getString("var2"))
    }

    @Test
    fun `reopening a conversation shows it again with the messages that failed on this device`() {
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-3")
        val first = ChatTestHost.open(newChat) as ChatSDKMainActivity
        val vm = first.getChatMainWindowFragment()!!.viewModel!!
        assertTrue(ChatTestHost.idleUntil { vm.startupReadyLiveData.value == true })
        val conversationId = vm.initData!!.conversationId!!
        // A failed text message is saved locally for the conversation as if a send had failed on
        // this device.
        vm.repo.saveFailedMessage(SendMessageQueueData(TextMessageQueueData("Where is my order?", null), "m-failed", null, messageType = "text_message"),
            1, conversationId, ChatTestHost.USER_ID, null, null)
        // A condition that is never true simply runs the looper for 2000 ms so the save completes;
        // the false result is not checked.
        ChatTestHost.idleUntil(2_000) { false }
        ChatTestHost.closeScreens()
        server.requests.clear()

        // Reopened by conversation id rather than by flow, so the window loads the existing
        // conversation.
        val screen = ChatTestHost.open("app://chat?id=$conversationId&flowType=support") as ChatSDKMainActivity
        assertTrue(ChatTestHost.idleUntil { "Where is my order?" in screen.texts() })
        assertTrue("Hi! How can we help you with order-3?" in screen.texts())
        // Reopening an existing conversation makes one getOrCreateIssue call, against two for a
        // new one.
        assertEquals(1, paths().count { it == "POST users/getOrCreateIssue" })
    }

    @Test
    fun `without a conversation id or payload the window finishes with result 4`() {
        // No id and no flowType, so the window has nothing to start from.
        val screen = ChatTestHost.open("app://unified-support/conversation")!!

        assertTrue(screen.isFinishing)
        // The window finishes with result code 4 in this case.
        assertEquals(4, shadowOf(screen).resultCode)
        // Nothing is sent to the server before the window gives up.
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun `a blocker session shows its popup and loads no messages`() {
        // A non-null blocker popup makes the server answer the session call with this title and
        // message.
        server.blockerPopup = mapOf("title" to mapOf("text" to "Chat is paused"), "message" to mapOf("text" to "Please come back later"))
        val screen = ChatTestHost.open(newChat) as ChatSDKMainActivity
        assertTrue(ChatTestHost.idleUntil { "Chat is paused" in screen.texts() })

        assertTrue("Please come back later" in screen.texts())
        // The input stays hidden and no messages are fetched while the blocker is shown.
        assertFalse(screen.findViewById<View>(R.id.input_layout).isShown)
        assertFalse("GET users/messages" in paths())
    }

    @Test
    fun `without the host's access token nothing is asked of the chat server, and the retry opens the chat once it is back`() {
        // A null token stops startup before any chat server call, which leaves only the retry
        // view.
        ChatTestHost.accessToken = null
        val screen = ChatTestHost.open(newChat) as ChatSDKMainActivity
        val retryLayout = screen.findViewById<View>(R.id.retry_layout)
        val retry = retryLayout.findViewById<View>(com.zomato.chatsdk.chatuikit.R.id.center_button)
        assertTrue(ChatTestHost.idleUntil { retry.isShown })

        assertTrue(server.requests.isEmpty())
        assertFalse(screen.findViewById<View>(R.id.chat_window).isShown)
        // The token is restored before the tap, so the retry can now open the chat.
        ChatTestHost.accessToken = ChatTestHost.ACCESS_TOKEN
        retry.performClick()
        assertTrue(ChatTestHost.idleUntil { screen.findViewById<View>(R.id.input_layout).isShown && !retryLayout.isShown })
    }

    @Test
    fun `when the chat server is down the retry opens the downtime form instead of starting again`() {
        // With the server down, the retry button leads to the web form instead of a new startup
        // attempt.
        server.down = true
        val screen = ChatTestHost.open(newChat) as ChatSDKMainActivity
        val retry = screen.findViewById<View>(R.id.retry_layout).findViewById<View>(com.zomato.chatsdk.chatuikit.R.id.center_button)
        assertTrue(ChatTestHost.idleUntil { retry.isShown })

        retry.performClick()
        val form = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, form?.component?.className)
        // The form URL carries its data in the meta query parameter.
        assertTrue(form.getStringExtra("URL")!!.startsWith("https://www.foodapp.example/os-lite?meta="))
    }
}
