/*
 * Tests the deeplink router activity with every kind of link it accepts. route builds the router
 * with a link and optional extras, runs it through setup, asserts that it finished, and returns
 * the one intent it started. Tests then check that intent's target class, action and extras. The
 * router keeps nothing between calls, so each route call is independent, apart from the
 * last-tapped preference it writes.
 */
package com.zomato.chatsdk.activities

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.chatcorekit.network.response.ConversationResponse
import com.zomato.commons.helpers.BasePreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The deeplink router (B15): each link type reaches its screen, and the router always finishes. */
@RunWith(RobolectricTestRunner::class)
class ChatSDKDeepLinkRouterTest {

    @Before
    fun setUp() {
        ChatTestHost.start()
    }

    /** Routes [link] and returns what the router started (null for nothing). */
    private fun route(link: String, extras: Intent.() -> Unit = {}): Intent? {
        // An explicit intent to the router with the link as data; the extras lambda lets a test
        // add values such as a conversation before the router reads them.
        val intent = Intent(ApplicationProvider.getApplicationContext(), ChatSDKDeepLinkRouter::class.java)
            .setData(Uri.parse(link)).apply(extras)
        // setup takes the activity through create, start and resume, so the router does all its
        // routing inside this call.
        val router = Robolectric.buildActivity(ChatSDKDeepLinkRouter::class.java, intent).setup().get()
        // Checked on every route, so a link that starts nothing still fails if the router stays
        // open.
        assertTrue(router.isFinishing)
        // Null when the router started nothing, which the room and unknown cases rely on.
        return shadowOf(router).nextStartedActivity
    }

    @Test
    fun `each link type opens its screen with the link's ids`() {
        val screens = mapOf(
            "app://chat?id=c-1" to ChatSDKMainActivity::class.java,
            "app://unified-support/conversation?id=c-1&flowType=support" to ChatSDKMainActivity::class.java,
            "app://unified-support/builder?id=c-1" to ChatSDKMainActivity::class.java,
            "app://unified-support/feedback?id=c-1&fid=f-1" to FeedbackActivity::class.java,
            "app://unified-support/callback?id=c-1&openedSource=order" to CallbackActivity::class.java,
            "app://unified-support/raise-ticket?order_id=o-1&openedSource=order" to NewTicketActivity::class.java,
            "app://unified-support/supportHub?order_id=o-1" to ChatGenericListingActivity::class.java,
        )
        for ((link, screen) in screens) {
            val started = route(link)!!
            // The link is the assertion message, so a failure names the link that went to the
            // wrong screen.
            assertEquals(link, screen.name, started.component!!.className)
            // Only links carrying id=c-1 are checked for the conversation id; the raise-ticket and
            // support hub links carry order_id instead.
            if ("id=c-1" in link) assertEquals(link, "c-1", started.getStringExtra("EXTRA_CONVERSATION_ID"))
        }
        // mapOf keeps insertion order, so the support hub link is the last one routed above, and
        // it is the value the preference should hold.
        assertEquals("app://unified-support/supportHub?order_id=o-1", BasePreferencesManager.getString("chat_last_tapped_deeplink", ""))
        // The fid query parameter arrives as the feedbackId extra.
        assertEquals("f-1", route("app://unified-support/feedback?id=c-1&fid=f-1")!!.getStringExtra("feedbackId"))
        // openedSource arrives as EXTRA_OPENED_SOURCE.
        assertEquals("order", route("app://unified-support/callback?id=c-1&openedSource=order")!!.getStringExtra("EXTRA_OPENED_SOURCE"))
    }

    @Test
    fun `phone and mail links go to the dialler and an email chooser`() {
        val dial = route("tel:+911234567890")!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+911234567890", dial.dataString)

        // A mailto link is wrapped in a chooser whose inner intent is a SENDTO with the same
        // address.
        val chooser = route("mailto:help@support.example")!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, send.action)
        assertEquals("mailto:help@support.example", send.dataString)
    }

    @Test
    fun `a room or unknown link opens a chat only with the conversation it is handed`() {
        // Without a conversation extra, neither the room link nor an unknown path starts anything.
        assertNull(route("app://unified-support/room?flowType=support"))
        assertNull(route("app://unified-support/elsewhere"))

        // Only the fourth argument, room-1, is checked below, as the conversation id the router
        // passes on.
        val conversation = ConversationResponse(true, "Room", null, "room-1", null, null, null, null)
        val started = route("app://unified-support/room?flowType=support") { putExtra("conversation", conversation) }!!
        assertEquals(ChatSDKMainActivity::class.java.name, started.component!!.className)
        assertEquals("room-1", started.getStringExtra("EXTRA_CONVERSATION_ID"))
        // The link's flowType query value is forwarded in the serializable payload map.
        assertEquals("support", (started.getSerializableExtra("EXTRA_PAYLOAD_API_VARS") as Map<*, *>)["flowType"])
    }
}
