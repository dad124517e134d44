/*
 * Checks what the chat's logging writes to the analytics tracker's cache: the startup steps
 * recorded when a conversation opens, exceptions and UI breadcrumbs from ZChatSDKLogger along with
 * the ones it leaves out, and ui kit events routed by table name. setUp starts the host and
 * empties the tracker's cache table so that events from earlier tests are not counted; tearDown
 * closes the screens and stops the broker.
 */
package com.zomato.chatsdk.chatcorekit.tracking

import com.library.zomato.jumbo2.CacheDatabase
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatuikit.init.ChatUiKit
import java.net.UnknownHostException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat's events (B18) as they reach the analytics tracker's event tables. */
@RunWith(RobolectricTestRunner::class)
class ZChatSDKLoggerTest {

    @Before
    fun setUp() {
        ChatTestHost.start()
        // Deletes every row of the tracker's cache table, so checks such as single below see only
        // this test's events.
        CacheDatabase.getInstance().writableDatabase.delete("cache", null, null)
    }

    @After
    fun tearDown() {
        ChatTestHost.closeScreens()
        ChatTestHost.stopBroker()
    }

    /** The stored events as "table:event name". */
    private fun events() = ChatTestHost.trackedEvents().map {
        // Chat events name themselves in event_name, jevent rows in ename, so the label reads
        // whichever is present.
        val value = it.getJSONObject("value")
        "${it.getString("key")}:${value.optString("event_name", value.optString("ename"))}"
    }

    @Test
    fun `opening a conversation records each startup step in the chat events table`() {
        // Started for the window being opened; tearDown stops it.
        ChatTestHost.startBroker()
        ChatTestHost.open("app://unified-support/conversation?flowType=support")
        assertTrue(ChatTestHost.idleUntil { "one_support_events:CHAT_WINDOW_LOADED" in events() })

        val steps = listOf("OPENED_CHAT_SOURCE", "STEP_0_DONE", "STEP_1_DONE", "STEP_2_DONE", "STEP_3_DONE", "CHAT_WINDOW_LOADED")
        // In this order (other screens' events may come between them).
        val inOrder = events().fold(0) { found, event -> if (found < steps.size && event == "one_support_events:${steps[found]}") found + 1 else found }
        assertEquals(steps.size, inOrder)
        val loaded = ChatTestHost.trackedEvents().map { it.getJSONObject("value") }.last { it.optString("event_name") == "CHAT_WINDOW_LOADED" }
        // The conversation id comes from the local server, whose ids start with conv-.
        assertTrue(loaded.getString("conversation_id").startsWith("conv-"))
        assertEquals("0.67.5", loaded.getString("sdk_version"))
    }

    @Test
    fun `exceptions and breadcrumbs are recorded, except unreachable hosts and passing screen events`() {
        ZChatSDKLogger.logAndPrintException(IllegalStateException("broken bubble"))
        // The unreachable-host exception is logged like the other one, but it must not appear
        // among the stored errors.
        ZChatSDKLogger.logAndPrintException(UnknownHostException("api.support.example"))
        ZChatSDKLogger.dropUIBreadCrumb("ChatWindow", UI_TYPE.FRAGMENT, UI_EVENT_TYPE.STARTED)
        // Of these two breadcrumbs only STARTED is expected to be stored; RESUMED is dropped.
        ZChatSDKLogger.dropUIBreadCrumb("ChatWindow", UI_TYPE.FRAGMENT, UI_EVENT_TYPE.RESUMED)

        val values = ChatTestHost.trackedEvents().map { it.getJSONObject("value") }
        val errors = values.filter { it.optString("event_name") == "EXCEPTION" }.map { it.getString("error_message") }
        assertTrue("java.lang.IllegalStateException: broken bubble" in errors)
        assertTrue(errors.none { "api.support.example" in it })
        val crumbs = values.filter { it.optString("event_name") == "BREADCRUMB" }.map { it.getJSONObject("metadata") }
            .filter { it.getString("screen") == "ChatWindow" }
        assertEquals(listOf("STARTED"), crumbs.map { it.getString("eventType") })
    }

    @Test
    fun `ui kit events go to the table they name, and jevent ones to the tracker's jevent table`() {
        ChatUiKit.trackJumboEventWithTableName("SNIPPET_CLICKED", "unified_chat_events", hashMapOf("message_id" to "m-1"))
        // jevent is the tracker's own table, and its rows name the event in ename.
        ChatUiKit.trackJumboEventWithTableName("MicPermissionImpression", "jevent")

        val events = ChatTestHost.trackedEvents()
        val clicked = events.single { it.getJSONObject("value").optString("event_name") == "SNIPPET_CLICKED" }
        assertEquals("unified_chat_events", clicked.getString("key"))
        assertEquals("m-1", clicked.getJSONObject("value").getString("message_id"))
        // The ui kit adds the core kit's client id to the event's values.
        assertEquals(ChatCoreResourceUtils.getClientId(), clicked.getJSONObject("value").getInt("client_id"))
        assertTrue(events.any { it.getString("key") == "jevent" && it.getJSONObject("value").optString("ename") == "MicPermissionImpression" })
    }
}
