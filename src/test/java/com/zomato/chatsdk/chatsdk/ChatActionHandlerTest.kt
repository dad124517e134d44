/*
 * Exercises actions passed to ChatActionHandler.handleAction with a live Activity. One test hides
 * the keyboard and then dismisses the page. The other sends go_to and deeplink actions, and
 * expects them to take effect only on the support hub screen opened through ChatTestHost. Actions
 * are built either from a type constant alone or parsed from JSON with the SDK's shared Gson. Each
 * test starts the host first, and closeScreens runs after each test.
 */
package com.zomato.chatsdk.chatsdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.chatcorekit.network.response.ChatBaseAction
import com.zomato.chatsdk.chatcorekit.utils.ChatResponseParserUtils
import com.zomato.mqtt.waitFor
import com.zomato.stubs.servers.SupportHubPage
import com.zomato.stubs.servers.addSupportHubPage
import com.zomato.ui.atomiclib.data.action.ActionItemData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The client actions ChatActionHandler runs itself (API calls on tap run in BotFlowsTest). */
@RunWith(RobolectricTestRunner::class)
class ChatActionHandlerTest {

    /**
     * Runs after every test, so screens opened by one test do not stay open into the next.
     */
    @After
    fun closeScreens() = ChatTestHost.closeScreens()

    @Test
    fun hideKeyboardThenDismissPage() {
        ChatTestHost.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The EditText is the only content view, so it can take focus and be the soft keyboard's
        // target.
        val input = EditText(activity).also { activity.setContentView(it) }
        input.requestFocus()
        val keyboard = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is shown first, so the next assertion proves the action hid it rather than
        // that it was never up.
        keyboard.showSoftInput(input, 0)

        ChatActionHandler.handleAction(activity, ActionItemData(ChatBaseAction.TYPE_HIDE_KEYBOARD))
        assertFalse(shadowOf(keyboard).isSoftInputVisible)
        // Hiding the keyboard leaves the activity running; only the dismiss action finishes it.
        assertFalse(activity.isFinishing)
        ChatActionHandler.handleAction(activity, ActionItemData(ChatBaseAction.TYPE_DISMISS_PAGE))
        assertTrue(activity.isFinishing)
    }

    /**
     * Parses action JSON with the same Gson the chat responses use, so fields such as type and
     * data map as the SDK reads them.
     */
    private fun action(json: String) = ChatResponseParserUtils.GSON.fromJson(json, ActionItemData::class.java)

    @Test
    fun goToAndDeeplinkRunOnlyOnAListingPage() {
        ChatTestHost.start()
        // The stub server gets a hub page under id "hub-goto" with one row, "Order issues",
        // linking to the orders raise-ticket flow.
        ChatTestHost.server.addSupportHubPage(SupportHubPage(listOf("Order issues" to "app://unified-support/raise-ticket?flow=orders")), "hub-goto")
        val hub = ChatTestHost.open("app://unified-support/supportHub?page_id=hub-goto")!!
        // Blocks until the row's text is shown, so the hub has loaded before any action is
        // handled.
        waitFor { "Order issues" in ChatTestHost.shownTexts(hub.window.decorView) }
        // go_to carries a page id and the items of the page to show; here that is one text snippet
        // titled "Refund status".
        val goTo = action("""{"type": "go_to", "data": {"page_id": "refunds", "items": [
            {"id": "r1", "layout_config": {"snippet_type": "text_snippet_type_3"}, "data": {"title": {"text": "Refund status"}}}]}}""")
        val deeplink = action("""{"type": "deeplink", "data": {"deeplink": "app://unified-support/raise-ticket?flow=refunds"}}""")

        // A bare Activity that is not the hub: handing it the deeplink must start nothing.
        val other = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatActionHandler.handleAction(other, deeplink)
        assertNull(shadowOf(other).nextStartedActivity)

        // On the hub, go_to replaces the listing: the new row appears and the "Order issues" row
        // is gone.
        ChatActionHandler.handleAction(hub, goTo)
        waitFor { "Refund status" in ChatTestHost.shownTexts(hub.window.decorView) }
        assertFalse("Order issues" in ChatTestHost.shownTexts(hub.window.decorView))
        ChatActionHandler.handleAction(hub, deeplink)
        // On the hub, deeplink starts an activity whose data is the deeplink string unchanged.
        val started: Intent = shadowOf(hub).nextStartedActivity
        assertEquals("app://unified-support/raise-ticket?flow=refunds", started.dataString)
    }
}
