package com.zomato.chatsdk.activities.fragments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ChatSDKMainActivity
import com.zomato.chatsdk.chatuikit.R as UiR
import com.zomato.chatsdk.repositories.data.FailedMessageEntity
import com.zomato.chatsdk.repositories.db.MessagesDB
import kotlinx.coroutines.runBlocking

/** What the chat window tests do as the user of an open conversation. */
internal object ChatWindowTestKit {
    private const val LINK = "app://unified-support/conversation?flowType=support"

    /** Opens the support chat as the host does and waits until the user can type. */
    fun openWindow(): ChatSDKMainActivity {
        val screen = ChatTestHost.open(LINK) as ChatSDKMainActivity
        check(ChatTestHost.idleUntil { screen.findViewById<View>(R.id.input_layout)?.isShown == true }) { "the window did not open" }
        return screen
    }

    /**
     * Opens a conversation of its own that the user has opened before (its session is no longer new), so
     * that typed text goes out as a chat message.
     */
    fun openReturningUser(): ChatSDKMainActivity {
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-${System.nanoTime()}")
        openWindow()
        ChatTestHost.closeScreens()
        return openWindow()
    }

    val ChatSDKMainActivity.chat: ChatMainWindowFragment get() = getChatMainWindowFragment()!!

    fun ChatSDKMainActivity.texts() = ChatTestHost.shownTexts(chat.requireView())

    /** Types [text] into the input box and taps send. */
    fun ChatSDKMainActivity.send(text: String) {
        findViewById<EditText>(UiR.id.input_text_field).setText(text)
        findViewById<View>(UiR.id.right_icon).performClick()
    }

    /** The delivery icon shown beside the bubble that shows [text], or null when no bubble shows it. */
    fun ChatSDKMainActivity.statusOf(text: String): String? {
        val message = find(chat.requireView()) { it is TextView && it.isShown && it.text.toString() == text } ?: return null
        return generateSequence(message.parent as? View) { it.parent as? View }
            .firstNotNullOfOrNull { it.findViewById<TextView>(UiR.id.read_status_icon) }
            ?.takeIf { it.isShown }?.text?.toString()
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    /** The messages kept in messages.db to be sent again, for the window's conversation. */
    fun ChatSDKMainActivity.keptMessages(): List<FailedMessageEntity> = runBlocking {
        MessagesDB.instance!!.failedMessageDao().getMessages(ChatTestHost.USER_ID, chat.viewModel!!.initData!!.conversationId!!, 1)
    }

    const val SENT = "\u2713"
    const val FAILED = "!"
}
