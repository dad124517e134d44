/*
 * Checks how the open chat window reacts to events published over MQTT, and that it publishes the
 * user's presence. setUp turns on typing, presence and content updates in the server's appConfig.
 * tearDown restores that config, along with the polling timings held in ChatSdkConfig statics.
 * publish waits for the window's subscription and then sends an event the way the server does. The
 * event's inner type/data JSON is carried as a string inside an outer envelope on the conversation
 * topic. Cases cover messages being inserted and replaced, timestamp updates, session headers,
 * typing, polling while the broker is down, blue ticks and presence.
 */
package com.zomato.chatsdk.activities.fragments

import android.os.Looper
import android.widget.TextView
import com.google.gson.Gson
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.activities.ChatSDKMainActivity
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.SENT
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.chat
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.openReturningUser
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.openWindow
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.send
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.statusOf
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit.texts
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatuikit.R as UiR
import com.zomato.chatsdk.chatuikit.helpers.createReadableTimeString
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the server publishes over MQTT changes the open window (B9); the window publishes the user's presence. */
@RunWith(RobolectricTestRunner::class)
class ChatLiveUpdatesTest {
    private val server = ChatTestHost.server
    private lateinit var defaultConfig: Map<String, Any?>
    /**
     * Saved before any test runs; the statics outlive a test, so tearDown writes these values
     * back.
     */
    private val pollingTimes = ChatSdkConfig.defaultFixedDelayPollingInitiationTime to ChatSdkConfig.defaultPollingTimeInterval

    @Before
    fun setUp() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
        // Kept so tearDown can restore the config; the test's own flags are added on top.
        defaultConfig = server.appConfig
        server.appConfig = defaultConfig + mapOf(
            "typingFeature" to mapOf("typingFeatureEnabled" to true),
            "presence" to mapOf("enabled" to true),
            "should_allow_content_updation" to true
        )
    }

    @After
    fun tearDown() {
        server.appConfig = defaultConfig
        ChatSdkConfig.defaultFixedDelayPollingInitiationTime = pollingTimes.first
        ChatSdkConfig.defaultPollingTimeInterval = pollingTimes.second
        ChatTestHost.closeScreens()
        ChatTestHost.stopBroker()
    }

    /** Waits until the window has subscribed its topics, then publishes [type] with [data] on its conversation's topic as the server does. */
    private fun ChatSDKMainActivity.publish(type: String, data: Any) {
        // The event is published without retain, so it is only delivered once the window is
        // subscribed.
        assertTrue(ChatTestHost.idleUntil { chat.viewModel?.mqttTopicsSubscribed == true })
        // The inner event is a JSON string, nested as the envelope's data value.
        val event = Gson().toJson(mapOf("type" to type, "data" to data))
        // The id is unique per call through nanoTime; the timestamp is in seconds.
        val payload = Gson().toJson(mapOf("id" to "e-${System.nanoTime()}", "type" to "chat", "data" to event, "timestamp" to System.currentTimeMillis() / 1000))
        ChatTestHost.broker.peer().apply {
            // QoS 1, not retained; the peer disconnects right after.
            publish("conversation/${chat.getInitDataId()}", payload.toByteArray(), 1, false)
            disconnect()
        }
    }

    /**
     * A text message from "agent-7" (client id 2) stamped with the current time in milliseconds.
     */
    private fun agentMessage(id: String, text: String) = mapOf(
        "messageId" to id, "internalMessageId" to "im-$id", "contentType" to "text_message",
        "content" to mapOf("version" to 1, "data" to mapOf("content" to text)),
        "senderInfo" to mapOf("senderClientId" to 2, "senderId" to "agent-7", "senderName" to "Asha"),
        "timestamp" to System.currentTimeMillis()
    )

    @Test
    fun `a message the server publishes shows in the open window, and what it publishes again updates it`() {
        val screen = openWindow()
        screen.publish("message", agentMessage("m-agent-1", "Your order is on its way"))
        assertTrue(ChatTestHost.idleUntil { "Your order is on its way" in screen.texts() })

        // The same messageId with new text must replace the shown text, not add a second bubble.
        screen.publish("message", agentMessage("m-agent-1", "Your order arrives at 8 pm"))
        assertTrue(ChatTestHost.idleUntil { "Your order arrives at 8 pm" in screen.texts() })
        assertFalse("Your order is on its way" in screen.texts())
        // Three hours back, so the shown time must change to createReadableTimeString of that
        // moment.
        val sentAt = System.currentTimeMillis() - 3 * 3600_000
        screen.publish("updateMessage", agentMessage("m-agent-1", "Your order arrives at 8 pm") + ("timestamp" to sentAt))
        assertTrue(ChatTestHost.idleUntil { createReadableTimeString(sentAt) in screen.texts() })
    }

    @Test
    fun `an agent taking the session changes the header, and shows while typing`() {
        val screen = openWindow()
        screen.publish("session", mapOf(
            "id" to screen.chat.getInitDataId(), "conversationId" to screen.chat.getInitDataId(), "status" to "chat",
            "sessionType" to "existing", "headerData" to mapOf("title" to mapOf("text" to "Asha from support"))
        ))
        assertTrue(ChatTestHost.idleUntil { "Asha from support" in screen.texts() })

        screen.publish("typingEvents", mapOf("type" to "start", "userId" to "agent-7", "clientId" to 2, "name" to "Asha Rao"))
        val typing = screen.findViewById<TextView>(UiR.id.typing_text)
        // The full name "Asha Rao" is shown as "Asha is typing…".
        assertTrue(ChatTestHost.idleUntil { typing.isShown && typing.text.toString() == "Asha is typing\u2026" })
        screen.publish("typingEvents", mapOf("type" to "end", "userId" to "agent-7", "clientId" to 2, "name" to "Asha Rao"))
        // The end event hides the indicator.
        assertTrue(ChatTestHost.idleUntil { !typing.isShown })
    }

    @Test
    fun `while the broker is down the window polls the server's messages, until MQTT is back`() {
        // Turns polling on for MQTT disconnects and sets its start delay and interval, which
        // differ from the saved defaults.
        server.appConfig += mapOf("mqtt" to mapOf("update_chat_window_on_disconnect" to true), "message" to mapOf(
            "enableGetMessageApiPolling" to true, "defaultFixedDelayPollingInitiationTime" to 100, "defaultPollingTimeInterval" to 300))
        val screen = openWindow()
        assertTrue(ChatTestHost.idleUntil { screen.chat.viewModel?.mqttTopicsSubscribed == true })
        // With the broker stopped, a message added only on the server can reach the window solely
        // through polling.
        ChatTestHost.broker.stop()
        val conversation = screen.chat.getInitDataId()!!
        server.messages[conversation]!!.add(server.botMessage("Are you still there?"))
        assertTrue(ChatTestHost.idleUntil { "Are you still there?" in screen.texts() })
        // At least one pollmessages request must name this conversation.
        assertTrue(server.requests.any { "pollmessages" in it.path!! && it.requestUrl!!.queryParameter("conversationId") == conversation })

        ChatTestHost.broker.start()
        // The client tries the broker again after a few seconds.
        assertTrue(ChatTestHost.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); screen.chat.viewModel?.pollingJob == null })
    }

    @Test
    fun `blue ticks mark the user's message read`() {
        val screen = openReturningUser()
        screen.send("Thanks!")
        assertTrue(ChatTestHost.idleUntil { screen.statusOf("Thanks!") == SENT })
        // The last stored message is the one just sent; its internal id is what the read receipt
        // names.
        val internalId = server.messages[screen.chat.getInitDataId()]!!.last()["internalMessageId"]

        screen.publish("blueTickMessages", mapOf("internalMessageId" to internalId))
        // Read status shows as a double tick.
        assertTrue(ChatTestHost.idleUntil { screen.statusOf("Thanks!") == "\u2713\u2713" })
    }

    @Test
    fun `the window publishes the user online when it opens and offline when it closes`() {
        // The broker's callback adds to this list on its own thread while the test reads it.
        val presence = CopyOnWriteArrayList<String>()
        val peer = ChatTestHost.broker.peer().apply { subscribe("presence/${ChatTestHost.USER_ID}") { _, m -> presence.add(String(m.payload)) } }
        // An earlier visit has connected the chat to the broker.
        val earlier = openWindow()
        assertTrue(ChatTestHost.idleUntil { earlier.chat.viewModel?.mqttTopicsSubscribed == true })
        ChatTestHost.closeScreens()
        assertTrue(ChatTestHost.idleUntil { presence.isNotEmpty() })
        presence.clear()

        openWindow()
        // Opening must publish exactly one online status, and closing must then publish exactly
        // one offline status.
        assertTrue(ChatTestHost.idleUntil { presence == listOf("{\"status\":1}") })
        ChatTestHost.closeScreens()
        assertTrue(ChatTestHost.idleUntil { presence == listOf("{\"status\":1}", "{\"status\":0}") })
        peer.disconnect()
    }
}
