/*
 * Sets a deferred config that gives the bot sender two feedback icons, opens a conversation,
 * long-presses the greeting bubble and checks the feedback card's icon row and Copy button. It
 * then taps the second icon and expects the sheet to close and a MESSAGE_FEEDBACK_ICON_CLICKED
 * event to carry that icon's code. The server's deferred config lives on the shared ChatTestHost,
 * so tearDown empties it and closes the conversation.
 */
package com.zomato.chatsdk.activities.fragments

import android.view.ViewGroup
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.chatsdk.ChatConfigHolder
import com.zomato.chatsdk.chatsdk.closeConversation
import com.zomato.chatsdk.chatsdk.greetingId
import com.zomato.chatsdk.chatsdk.openConversationWithMembers
import com.zomato.chatsdk.chatsdk.shownFragment
import com.zomato.ui.atomiclib.atom.ZButton
import com.zomato.ui.atomiclib.atom.ZIconFontTextView
import com.zomato.ui.atomiclib.data.IconData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A long-pressed bubble's feedback icons and buttons, as the deferred config gives them for its sender. */
@RunWith(RobolectricTestRunner::class)
class MessageFeedbackFragmentTest {

    @After
    fun tearDown() {
        // The server is shared across tests, so a config left here would give later conversations
        // these feedback icons too.
        ChatTestHost.server.deferredConfig = emptyMap()
        closeConversation()
    }

    @Test
    fun aLongPressedBotMessageOffersItsFeedbackIconsAndATapIsRecorded() {
        ChatTestHost.server.deferredConfig = mapOf("message_config" to mapOf("feedback" to listOf(
            mapOf("id" to "bot", "data" to mapOf("icons" to listOf(mapOf("code" to "e90a"), mapOf("code" to "e90b")))))))
        val screen = openConversationWithMembers()
        // Waits for the deferred config to reach ChatConfigHolder, so the long press below is made
        // with the feedback icons already known.
        assertTrue(ChatTestHost.idleUntil { ChatConfigHolder.config?.messageConfig != null })
        val chat = screen.getChatMainWindowFragment()!!
        // Feeds the greeting's message data to onBubbleProgress with a progress of 120f, as a long
        // press on that bubble would.
        screen.onBubbleProgress(chat.chatWindow.getMessageDataWithInternalMessageId(screen.greetingId())!!.second, 120f)
        assertTrue(ChatTestHost.idleUntil { screen.shownFragment<MessageFeedbackFragment>()?.view != null })

        // The fragment's first child is the card; inside it the icon row comes first and the Copy
        // button second, so these indexes follow the layout's order.
        val card = (screen.shownFragment<MessageFeedbackFragment>()!!.requireView() as ViewGroup).getChildAt(0) as ViewGroup
        val icons = card.getChildAt(0) as ViewGroup
        assertEquals(2, icons.childCount)
        assertEquals("Copy", (card.getChildAt(1) as ZButton).text.toString())
        (icons.getChildAt(1) as ZIconFontTextView).performClick()
        assertTrue(ChatTestHost.idleUntil { screen.shownFragment<MessageFeedbackFragment>() == null })
        val tapped = ChatTestHost.trackedEvents().map { it.getJSONObject("value") }
            .last { it.optString("event_name") == "MESSAGE_FEEDBACK_ICON_CLICKED" }
        // The tapped icon is the second of the two configured, and its code is read back from the
        // event's metadata.
        assertEquals(IconData("e90b").code, tapped.getJSONObject("metadata").getString("icon"))
    }
}
