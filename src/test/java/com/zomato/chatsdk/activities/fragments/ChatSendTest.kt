/*
 * Checks sending from the chat window against ChatTestHost.server: a normal send, a send while the
 * server is down, a long first-visit conversation, and messages kept in MessagesDB from an earlier
 * visit. Helpers read the server's stored texts, count requests by path, and read a message's
 * shown status and the failed messages kept for the window. tearDown restores server.down and
 * businessContext, because tests change both.
 */
package com.zomato.chatsdk.activities.fragments

import com.google.gson.JsonParser
import com.zomato.chatsdk.activities.ChatSDKMainActivity
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.chat
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.FAILED
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.keptMessages
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.openReturningUser
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.openWindow
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.send
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.SENT
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.statusOf
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.texts
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.repositories.data.FailedMessageEntity
import com.zomato.chatsdk.repositories.db.MessagesDB
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner

/** Sending from the open chat window (B3), with the messages kept while the server is down. */
@RunWith(RobolectricTestRunner::class)
class ChatSendTest {
    private val server = ChatTestHost.server

    @Before
    fun setUp() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
    }

    @After
    fun tearDown() {
        // Tests switch these; the default business context is order-1.
        server.down = false
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-1")
        ChatTestHost.closeScreens()
        ChatTestHost.stopBroker()
    }

    /** The texts the server has stored for the window's conversation after the bot's greeting, oldest first. */
    @Suppress("UNCHECKED_CAST")
    private fun ChatSDKMainActivity.storedTexts() = server.messages[chat.getInitDataId()].orEmpty().drop(1)
        .map { ((it["content"] as Map<String, Any?>)["data"] as Map<String, Any?>)["content"] }

    /**
     * Counts requests whose path, without its query, ends with the given path.
     */
    private fun calls(path: String) = server.requests.count { it.path!!.substringBefore('?').endsWith(path) }

    @Test
    fun `a typed message reaches the server and shows as sent`() {
        val screen = openReturningUser()
        screen.send("Where is my order?")

        assertTrue(ChatTestHost.idleUntil { screen.statusOf("Where is my order?") == SENT })
        assertEquals(listOf("Where is my order?"), screen.storedTexts())
        // Once the send succeeds, no failed copy stays kept.
        assertTrue(ChatTestHost.idleUntil { screen.keptMessages().isEmpty() })
    }

    @Test
    fun `a message sent while the server is down is kept, and goes with the next one once it is back`() {
        val screen = openReturningUser()
        server.down = true
        screen.send("Is anyone there?")

        assertTrue(ChatTestHost.idleUntil { screen.statusOf("Is anyone there?") == FAILED })
        // Each kept message stores its payload as JSON whose "text" holds the typed words.
        assertEquals(listOf("Is anyone there?"), screen.keptMessages().map { JsonParser.parseString(it.message).asJsonObject.get("text").asString })

        server.down = false
        screen.send("Hello?")
        assertTrue(ChatTestHost.idleUntil { screen.statusOf("Is anyone there?") == SENT && screen.statusOf("Hello?") == SENT })
        // Only one sendMessages request is recorded, and both the kept message and the new one go
        // in it.
        assertEquals(1, calls("user/users/sendMessages"))
        assertEquals(listOf("Is anyone there?", "Hello?"), screen.storedTexts())
        assertTrue(ChatTestHost.idleUntil { screen.keptMessages().isEmpty() })
    }

    @Test
    fun `messages sent on a first visit come into view`() {
        // A fresh order id gives a new conversation, as on a user's first visit.
        val order = "order-${System.nanoTime()}"
        ChatTestHost.businessContext = hashMapOf("order_id" to order)
        val screen = openWindow()
        // The greeting shows and the conversation's topic is live (no polling), as on a user's first visit.
        assertTrue(ChatTestHost.idleUntil {
            "Hi! How can we help you with $order?" in screen.texts() && screen.chat.viewModel?.run { mqttTopicsSubscribed && pollingJob == null } == true
        })
        // The user types the next question once the last one shows as sent (each new message comes into view).
        for (i in 1..12) {
            // Twelve sends, each awaited before the next; the failure message lists what is shown.
            screen.send("Question $i")
            assertTrue("shown: ${screen.texts()}", ChatTestHost.idleUntil { screen.statusOf("Question $i") == SENT })
        }
    }

    @Test
    fun `messages kept from an earlier visit come back as failed, and expired ones are purged`() {
        // A fresh order id for a conversation of its own; opening once yields its id before the
        // screen is closed.
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-${System.nanoTime()}")
        val conversation = openWindow().chat.getInitDataId()!!
        ChatTestHost.closeScreens()
        val hour = 3600_000L
        // Two failed messages go straight into the database: one 49 hours old, one an hour old.
        runBlocking {
            for ((id, text, age) in listOf(Triple("m-old", "Sent two days ago", 49 * hour), Triple("m-new", "Sent an hour ago", hour))) {
                MessagesDB.instance!!.failedMessageDao().insert(FailedMessageEntity("{\"text\":\"$text\"}", 1, conversation, 1, "text_message", id,
                    ChatTestHost.USER_ID, System.currentTimeMillis() - age, null, null, null, null))
            }
        }

        // On reopening, only the hour-old message comes back as failed and kept; the older one is
        // neither kept nor shown.
        val screen = openWindow()
        assertTrue(ChatTestHost.idleUntil { screen.statusOf("Sent an hour ago") == FAILED })
        assertEquals(listOf("m-new"), screen.keptMessages().map { it.messageId })
        assertFalse("Sent two days ago" in screen.texts())
    }
}
