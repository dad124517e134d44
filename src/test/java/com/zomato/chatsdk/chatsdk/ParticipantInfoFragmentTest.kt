package com.zomato.chatsdk.chatsdk

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ChatSDKMainActivity
import com.zomato.mqtt.chatMessage
import com.zomato.stubs.servers.ChatParticipant
import com.zomato.stubs.servers.addParticipant
import com.zomato.ui.atomiclib.atom.ZTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A new conversation (for an order of its own), open in the chat window once the bot's greeting shows; its
 * members are the user and [members]. [closeConversation] closes it.
 */
fun openConversationWithMembers(vararg members: ChatParticipant): ChatSDKMainActivity {
    ChatTestHost.businessContext = hashMapOf("order_id" to "order-${System.nanoTime()}")
    ChatTestHost.start()
    ChatTestHost.startBroker()
    val screen = ChatTestHost.open("app://unified-support/conversation?flowType=support") as ChatSDKMainActivity
    assertTrue(ChatTestHost.idleUntil { screen.getChatMainWindowFragment()?.chatWindow?.getMessageDataWithInternalMessageId(screen.greetingId()) != null })
    val conversationId = screen.getChatMainWindowFragment()!!.getInitDataId()!!
    ChatTestHost.server.addParticipant(conversationId, ChatParticipant(ChatTestHost.USER_ID, "You", "https://img.example/u1.png", 1))
    members.forEach { ChatTestHost.server.addParticipant(conversationId, it) }
    return screen
}

/** Closes the window and the broker, and gives the host its usual order back. */
fun closeConversation() {
    ChatTestHost.closeScreens()
    ChatTestHost.stopBroker()
    ChatTestHost.businessContext = hashMapOf("order_id" to "order-1")
}

/** The internal id of the first message of the open conversation (the bot's greeting). */
fun ChatSDKMainActivity.greetingId(): String? =
    getChatMainWindowFragment()?.getInitDataId()?.let { ChatTestHost.server.messages[it] }?.first()?.get("internalMessageId") as? String

/** The screen of this type the chat window has added over itself. */
inline fun <reified T> ChatSDKMainActivity.shownFragment(): T? =
    supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

/** The rows a chat screen's list shows, by the name in each. */
fun RecyclerView.rows(): Map<String, View> = (0 until childCount).map { getChildAt(it) }
    .associateBy { it.findViewById<ZTextView>(R.id.user_name).text.toString() }

/** The colour of a participant's online dot: green online, grey offline. */
private fun RecyclerView.dot(name: String) =
    (rows().getValue(name).findViewById<View>(R.id.online_icon).background as GradientDrawable).color!!.defaultColor

@RunWith(RobolectricTestRunner::class)
class ParticipantInfoFragmentTest {

    @After
    fun tearDown() = closeConversation()

    @Test
    fun participantsAreListedAndOneGoesOnlineWhenItsPresenceIsPublished() {
        val screen = openConversationWithMembers(ChatParticipant("agent-1", "Asha", "https://img.example/a1.png", 2))
        screen.onCloseRequested()
        lateinit var list: RecyclerView
        assertTrue(ChatTestHost.idleUntil {
            screen.shownFragment<ParticipantInfoFragment>()?.view?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.also { list = it }?.childCount == 2
        })
        val info = screen.shownFragment<ParticipantInfoFragment>()!!.requireView()
        assertEquals(setOf("You", "Asha"), list.rows().keys)
        assertEquals("2 members", info.findViewById<ZTextView>(R.id.number_of_participants).text.toString())
        val grey = screen.getColor(R.color.sushi_grey_500)
        assertEquals(grey, list.dot("Asha"))

        // Asha comes online: her presence, as the chat's MQTT messages carry it, kept by the broker for new subscribers.
        val peer = ChatTestHost.broker.peer()
        peer.publish("presence/agent-1", chatMessage("lastSeenEvent", """{\"type\":\"lastSeenEvent\",\"data\":{\"status\":1}}"""), 1, true)
        assertTrue(ChatTestHost.idleUntil { list.dot("Asha") == screen.getColor(R.color.sushi_green_400) })
        assertEquals(grey, list.dot("You"))
        peer.disconnect()
    }
}
