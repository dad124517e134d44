/*
 * Drives the callback screen through ChatTestHost. Each test starts the SDK and the local broker,
 * opens the callback deeplink and runs the main looper until the expected texts show. It then acts
 * through view clicks and the server's updateCallback, and stops the broker at the end. Together
 * the tests check that MQTT updates reach the screen without extra fetches, that the footer button
 * retries after a missed call and cancels after a confirmation dialog, and that the agent's call
 * button asks before requesting again. They also check that a rotated screen subscribes again.
 */
package com.zomato.chatsdk.activities

import android.app.Activity
import android.view.View
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.stubs.servers.callbackRequests
import com.zomato.stubs.servers.updateCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The callback screen (B12), opened through its deeplink against the chat API replacement and mosquitto. */
@RunWith(RobolectricTestRunner::class)
class CallbackActivityTest {

    /**
     * Matches whole strings among the visible TextViews of the window, so a text that only
     * contains [text] does not count.
     */
    private fun Activity.shows(text: String) = text in ChatTestHost.shownTexts(window.decorView)

    /**
     * Uses idleUntil's default 30 second limit and fails the test when the condition never holds.
     */
    private fun waitFor(done: () -> Boolean) = assertTrue(ChatTestHost.idleUntil(done = done))

    /** callbackIsRequestedUpdatedRetriedAndCancelled counts the session fetches from none. */
    @After
    fun close() {
        // The server is one object for the whole process, so its request log would otherwise carry
        // over into the next test's counts.
        ChatTestHost.closeScreens()
        ChatTestHost.server.requests.clear()
    }

    @Test
    fun callbackIsRequestedUpdatedRetriedAndCancelled() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
        // The cast fails the test if the router opened any screen other than the callback one.
        val screen = ChatTestHost.open("app://unified-support/callback?orderId=order-1") as CallbackActivity
        waitFor { screen.shows("We will call you back shortly (request 1)") && screen.shows("Cancel request") }
        val id = screen.viewModel!!.conversationId!!
        // getValue throws when the server holds no callback for this conversation, so the screen's
        // conversation must be one the server created.
        val request = ChatTestHost.server.callbackRequests.getValue(id)

        // Once its topic is subscribed the screen fetches the session again; then the agent could not
        // reach the user, and that update comes over MQTT, not from a fetch.
        waitFor { MqttClientProvider.getClient()?.isTopicSubscribed(screen, "callback/$id") == true }
        waitFor { ChatTestHost.server.requests.count { it.path!!.endsWith("callback/getOrCreateConversation") } == 2 }
        // Request count taken after the second fetch; the equality check after the update shows
        // the missed state arrived over MQTT with no further HTTP request.
        val fetched = ChatTestHost.server.requests.size
        ChatTestHost.server.updateCallback(id, "missed", agent = "Asha")
        waitFor { screen.shows("We could not reach you") && screen.shows("Asha") && screen.shows("Call me again") }
        assertEquals(fetched, ChatTestHost.server.requests.size)

        // Only the started intent is checked: the chat screen is not built, and its extras must
        // carry the same conversation id and the source "callback".
        screen.findViewById<View>(R.id.chat_button).performClick()
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatSDKMainActivity::class.java.name, chat.component?.className)
        assertEquals(id, chat.getStringExtra("EXTRA_CONVERSATION_ID"))
        assertEquals("callback", chat.getStringExtra("EXTRA_OPENED_SOURCE"))

        // In the missed state this button reads "Call me again"; the retry shows request 2 on
        // screen and raises the server's retry count from 0 to 1.
        screen.findViewById<View>(R.id.footer_button).performClick()
        waitFor { screen.shows("We will call you back shortly (request 2)") }
        assertEquals(1, request.retries)

        // After the retry the same footer button cancels, but through a confirmation dialog found
        // by its fragment tag rather than at once.
        screen.findViewById<View>(R.id.footer_button).performClick()
        waitFor { screen.supportFragmentManager.findFragmentByTag("ChatSDKDialogFragment")?.view?.isShown == true }
        val dialog = screen.supportFragmentManager.findFragmentByTag("ChatSDKDialogFragment")!!.requireView()
        assertTrue("Cancel your callback request?" in ChatTestHost.shownTexts(dialog))
        dialog.findViewById<View>(R.id.positive_button).performClick()
        // Confirming finishes the screen, and the server then holds the request as cancelled.
        waitFor { screen.isFinishing }
        assertEquals("cancelled", request.status)
        ChatTestHost.stopBroker()
    }

    @Test
    fun theAgentsCallButtonAsksWhetherToCallAgainAndItsYesRequestsTheCallbackAgain() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
        val screen = ChatTestHost.open("app://unified-support/callback?orderId=order-1") as CallbackActivity
        waitFor { screen.shows("We will call you back shortly (request 1)") }
        // The agent's call button asks first; the yes button then raises the request number from 1
        // to 2, as the footer retry does.
        screen.findViewById<View>(R.id.call_button).performClick()
        waitFor { screen.supportFragmentManager.findFragmentByTag("ChatSDKDialogFragment")?.view?.isShown == true }
        val dialog = screen.supportFragmentManager.findFragmentByTag("ChatSDKDialogFragment")!!.requireView()
        assertTrue("Should we call you again?" in ChatTestHost.shownTexts(dialog))
        dialog.findViewById<View>(R.id.positive_button).performClick()
        waitFor { screen.shows("We will call you back shortly (request 2)") }
        ChatTestHost.stopBroker()
    }

    @Test
    fun aScreenRecreatedByARotationSubscribesTheCallbacksTopicAndShowsItsUpdates() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
        val screen = ChatTestHost.open("app://unified-support/callback?orderId=order-1") as CallbackActivity
        waitFor { screen.shows("We will call you back shortly (request 1)") }
        val id = screen.viewModel!!.conversationId!!
        waitFor { MqttClientProvider.getClient()?.isTopicSubscribed(screen, "callback/$id") == true }

        // A rotation builds a new screen on the same view model.
        screen.recreate()
        var rotated: CallbackActivity? = null
        // Each pass looks for a resumed CallbackActivity that is not the old object; the one left
        // behind by recreate is skipped by identity.
        waitFor {
            rotated = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
                .filterIsInstance<CallbackActivity>().firstOrNull { it !== screen }
            rotated != null
        }
        val shown = rotated!!
        // The update is sent only once the new screen holds its own subscription, so the texts
        // checked next must come from this screen.
        waitFor { MqttClientProvider.getClient()?.isTopicSubscribed(shown, "callback/$id") == true }
        ChatTestHost.server.updateCallback(id, "missed", agent = "Asha")
        waitFor { shown.shows("We could not reach you") && shown.shows("Asha") }
        ChatTestHost.stopBroker()
    }
}
