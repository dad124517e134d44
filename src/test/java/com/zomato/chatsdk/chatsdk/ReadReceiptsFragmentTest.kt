/*
 * Checks that a message's read receipts list the members who read it. A ChatApiServer extension
 * posts a read event as another member's app would, through an OkHttp client built with the
 * server's redirect interceptor. The test waits for the window to mark the greeting read by the
 * user and send its own read event. It then reports Ravi's read, opens the receipts by clicking
 * the greeting's bubble, and expects the list to hold "You" and "Ravi" but not Meera, who read
 * nothing.
 */
package com.zomato.chatsdk.chatsdk

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.stubs.servers.ChatApiServer
import com.zomato.stubs.servers.ChatParticipant
import com.zomato.ui.atomiclib.atom.ZTextView
import java.time.Duration
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadReceiptsFragmentTest {

    @After
    fun tearDown() = closeConversation()

    /** Another member's app reports that it read the message, as the chat's read events go (user/users/event-receipts). */
    private fun ChatApiServer.readBy(accessToken: String, conversationId: String, internalMessageId: String) {
        // Events are keyed by conversation id, with read listing internal message ids.
        val body = """{"events":{"$conversationId":{"read":["$internalMessageId"]}}}"""
        val request = Request.Builder().url("https://api.support.example/unified-support/api/v1/user/users/event-receipts")
            .header("access-token", accessToken).post(body.toRequestBody("application/json".toMediaType())).build()
        // Built with the server's redirect interceptor; use closes the response, and check fails
        // on any non-2xx status.
        OkHttpClient.Builder().addInterceptor(redirect).build().newCall(request).execute().use { check(it.isSuccessful) }
    }

    @Test
    fun receiptsOfAMessageListWhoReadIt() {
        val server = ChatTestHost.server
        // Registers the token the read event is sent with, tied to agent-2, who is Ravi.
        server.addUser("agent-token-2", "agent-2")
        fun readEventsSent() = server.requests.count { it.path!!.endsWith("user/users/event-receipts") }
        // Counted before the conversation opens, so only read events sent afterwards count.
        val readEventsBefore = readEventsSent()
        val screen = openConversationWithMembers(ChatParticipant("agent-2", "Ravi", "https://img.example/a2.png", 2),
            ChatParticipant("agent-3", "Meera", "https://img.example/a3.png", 2))
        val conversationId = screen.getChatMainWindowFragment()!!.getInitDataId()!!
        val greeting = screen.greetingId()!!
        // The window reports the greeting it showed as read once its read buffer is due; Ravi's app reports the same.
        // The greeting's bubble may be bound (and marked read) only on a later frame: the buffer counts from there.
        val mainLooper = shadowOf(Looper.getMainLooper())
        assertTrue(ChatTestHost.idleUntil {
            // Advances the main looper by one 16 ms frame per try, so a bubble bound on a later
            // frame can be marked read.
            mainLooper.idleFor(Duration.ofMillis(16))
            screen.getChatMainWindowFragment()!!.chatWindow.getMessageDataWithInternalMessageId(greeting)!!.second.hasPrimaryUserRead == true
        })
        // Then the full buffer time passes, so the window's buffered read event goes out.
        mainLooper.idleFor(Duration.ofMillis(ChatSdkConfig.maxEventBufferResetTime))
        assertTrue(ChatTestHost.idleUntil { readEventsSent() > readEventsBefore })
        // Sent after the window's own report, so both the user and Ravi have read the greeting.
        server.readBy("agent-token-2", conversationId, greeting)

        // Clicking the greeting's bubble opens ReadReceiptsFragment over the window.
        screen.onBubbleClicked(screen.getChatMainWindowFragment()!!.chatWindow.getMessageDataWithInternalMessageId(greeting)!!.second)
        lateinit var list: RecyclerView
        assertTrue(ChatTestHost.idleUntil {
            screen.shownFragment<ReadReceiptsFragment>()?.view?.findViewById<RecyclerView>(R.id.recyclerView)
                ?.also { list = it }?.childCount == 2
        })
        // Meera never read the greeting, so only two rows appear.
        assertEquals(setOf("You", "Ravi"), list.rows().keys)
        val receipts = screen.shownFragment<ReadReceiptsFragment>()!!.requireView()
        assertEquals("Read by", receipts.findViewById<ZTextView>(R.id.read_status_text).text.toString())
    }
}
