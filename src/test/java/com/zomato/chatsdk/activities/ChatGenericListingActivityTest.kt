/*
 * Tests the support hub screen under Robolectric. Each test starts the shared test host and sets
 * up the stub support server, either with a page of topics and actions or with the hub marked
 * down. It then opens the hub by its deeplink and runs the main looper until the expected text is
 * shown. Clicks are checked through the intents the activity hands to its shadow.
 * nextStartedActivity takes one intent off that queue per call, so each call has to follow its own
 * click.
 */
package com.zomato.chatsdk.activities

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.zomato.chatsdk.ChatTestHost
import com.zomato.stubs.servers.SupportHubPage
import com.zomato.stubs.servers.addSupportHubPage
import com.zomato.stubs.servers.setSupportHubDown
import com.zomato.ui.atomiclib.atom.ZButton
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The support hub (B14), opened through its deeplink against the chat API replacement. */
@RunWith(RobolectricTestRunner::class)
class ChatGenericListingActivityTest {

    /**
     * Wraps the host's idle loop in an assertion, so a condition that never becomes true fails the
     * test instead of passing unnoticed.
     */
    private fun waitFor(done: () -> Boolean) = assertTrue(ChatTestHost.idleUntil(done = done))

    /**
     * Runs after every test so the next test starts with no screen left open.
     */
    @After
    fun close() = ChatTestHost.closeScreens()

    @Test
    fun hubListsTopicsAndActions() {
        ChatTestHost.start()
        // The page is registered under the id "help", which is the page_id the deeplink below asks
        // for; the pairs are shown text to target link.
        ChatTestHost.server.addSupportHubPage(SupportHubPage(
            topics = listOf("Order issues" to "app://unified-support/raise-ticket?flow=orders", "Payment issues" to "app://unified-support/raise-ticket?flow=payments"),
            actions = listOf("Chat with us" to "app://unified-support/conversation?flowType=support")
        ), "help")
        val hub = ChatTestHost.open("app://unified-support/supportHub?page_id=help")!!
        waitFor { hub.shownView<TextView>("Order issues") != null && hub.shownView<TextView>("Payment issues") != null }

        (hub.shownView<TextView>("Payment issues")!!.parent as View).performClick()
        assertEquals("app://unified-support/raise-ticket?flow=payments", shadowOf(hub).nextStartedActivity.dataString)
        hub.shownView<ZButton>("Chat with us")!!.performClick()
        assertEquals("app://unified-support/conversation?flowType=support", shadowOf(hub).nextStartedActivity.dataString)
    }

    @Test
    fun hubFallsBackToTheWebFormWhenTheOsIsDown() {
        ChatTestHost.start()
        // The down flag must be set before the hub opens, because the fallback message is chosen
        // while the page loads.
        ChatTestHost.server.setSupportHubDown(true)
        try {
            val hub = ChatTestHost.open("app://unified-support/supportHub?page_id=help")!!
            waitFor { hub.shownView<TextView>("Chat support is unavailable right now. Please try again in a while.") != null }
            // The centre button on the error view opens the web form and finishes the hub, as the
            // isFinishing check below confirms.
            hub.findViewById<View>(com.zomato.chatsdk.chatuikit.R.id.center_button).performClick()
            val web = shadowOf(hub).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, web.component?.className)
            val url = Uri.parse(web.getStringExtra("URL"))
            assertEquals("/os-lite", url.path)
            // The form URL's meta parameter is a JSON object; its userId must be the host's user.
            assertEquals(ChatTestHost.USER_ID, JSONObject(url.getQueryParameter("meta")!!).getString("userId"))
            assertTrue(hub.isFinishing)
        } finally {
            // Reset in finally because the server is shared by every test, so a failed assertion
            // must not leave the hub down for the next one.
            ChatTestHost.server.setSupportHubDown(false)
        }
    }
}
