/*
 * Drives the raise-ticket screen, opened from its deeplink, through ChatTestHost and reads the
 * outcome back from ChatTestHost.server. One test makes the access-token call throw and waits for
 * the view model's errorCode. The other two tests first tap "Raise ticket" with empty answers to
 * get the mandatory-field error. They then fill the fields and check the form_response the server
 * recorded. The server is shared across tests, so a form a test sets stays until close() serves
 * reportForm again.
 */
package com.zomato.chatsdk.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.stubs.servers.TicketForm
import com.zomato.stubs.servers.TicketFormField
import com.zomato.stubs.servers.setTicketForm
import com.zomato.stubs.servers.ticketsRaised
import com.zomato.ui.atomiclib.atom.ZButton
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Raising a ticket (B13), opened through its deeplink against the chat API replacement. */
@RunWith(RobolectricTestRunner::class)
class NewTicketActivityTest {

    /**
     * Fails the test with a bare assertion error if done never turns true within timeoutMs,
     * because idleUntil reports the outcome as a Boolean instead of throwing.
     */
    private fun waitFor(timeoutMs: Long = 10_000, done: () -> Boolean) = assertTrue(ChatTestHost.idleUntil(timeoutMs, done))

    /** The form a new chat API replacement serves; set again after each test, for the tests that follow. */
    private val reportForm = TicketForm("Report a problem", listOf(
        TicketFormField("subject", "What went wrong?"),
        TicketFormField("photos", "Photos", type = "media", optional = true)
    ))

    /**
     * Runs after every test, failing ones too, so the next test starts with no screen open and the
     * two-field reportForm served.
     */
    @After
    fun close() {
        ChatTestHost.closeScreens()
        ChatTestHost.server.setTicketForm(reportForm)
    }

    @Test
    fun aHostWhoseTokenCallThrowsGetsTheErrorInsteadOfAnEndlessLoader() {
        ChatTestHost.start()
        // The failure is set only inside try; finally clears it so later tests in the same process
        // get their token again.
        ChatTestHost.accessTokenFailure = java.net.SocketTimeoutException("token call timed out")
        try {
            val screen = ChatTestHost.open("app://unified-support/raise-ticket?flow=orders") as NewTicketActivity
            // The cast is needed to reach viewModel; a non-null errorCode shows the token failure
            // reached the screen as an error.
            waitFor { screen.viewModel!!.errorCode.value != null }
        } finally {
            ChatTestHost.accessTokenFailure = null
        }
    }

    @Test
    fun ticketIsRefusedWithAnEmptyRequiredFieldThenRaisedWithItsFieldsAndAnAttachment() {
        val app = ChatTestHost.start()
        ChatTestHost.server.setTicketForm(reportForm)
        val screen = ChatTestHost.open("app://unified-support/raise-ticket?flow=orders")!!
        // Both labels must show, the subject's title and the media field's "Add a file" row, so
        // both fields of reportForm are bound before the first tap.
        waitFor { screen.shownView<TextView>("What went wrong?") != null && screen.shownView<TextView>("Add a file") != null }

        // The form's own check refuses the empty required field: its error shows and no raise starts.
        screen.shownView<ZButton>("Raise ticket")!!.performClick()
        // The expected text comes from the string resource, so the check follows whatever
        // chat_field_mandatory reads.
        waitFor { screen.shownView<TextView>(screen.getString(R.string.chat_field_mandatory)) != null }
        // A null raiseTicketResult shows the refused tap started no raise call.
        assertNull((screen as NewTicketActivity).viewModel!!.raiseTicketResult.value)

        // single() expects exactly one EditText on screen: the media field adds none, so another
        // text box would make this throw.
        screen.shownViews().filterIsInstance<EditText>().single().setText("The order came late")
        (screen.shownView<TextView>("Add a file")!!.parent as View).performClick()
        // Robolectric launches nothing, so the picker request is only recorded; its action must be
        // ACTION_OPEN_DOCUMENT.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // 2048 bytes of filler in the cache dir, returned as a file URI as if the user had picked
        // it.
        val photo = File(app.cacheDir, "late.png").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Raised once the queued attachment is uploaded.
        screen.shownView<ZButton>("Raise ticket")!!.performClick()
        // The longer 30 s wait covers the upload plus the raise; finishing the screen is the sign
        // the ticket went through.
        waitFor(30_000) { screen.isFinishing }

        // Each entry pairs the conversation id with the JSON body sent; last() is this test's
        // ticket.
        val (conversationId, body) = ChatTestHost.server.ticketsRaised.last()
        // Maps each field id to its response object; with a repeated id the last one wins.
        val answers = body.getAsJsonArray("form_response").associate { it.asJsonObject.get("id").asString to it.asJsonObject.getAsJsonObject("response") }
        assertEquals("The order came late", answers.getValue("subject").get("text").asString)
        // One picked photo yields one entry in the photos field's files array.
        assertEquals(1, answers.getValue("photos").getAsJsonArray("files").size())
        // After raising, the screen opens ChatSDKMainActivity on the conversation id the server
        // returned for the ticket.
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatSDKMainActivity::class.java.name, chat.component?.className)
        assertEquals(conversationId, chat.getStringExtra("EXTRA_CONVERSATION_ID"))
    }

    @Test
    fun ticketIsRefusedThenRaisedWithTheAnswersTypedAfterTheRefusalOnTheDefaultScreen() {
        ChatTestHost.start()
        val answers = listOf("subject" to "What went wrong?", "order" to "Which order?", "details" to "Tell us more")
        // Three fields, all required since none is marked optional, and more than the default
        // screen shows at once.
        ChatTestHost.server.setTicketForm(TicketForm("Report a problem", answers.map { (id, title) -> TicketFormField(id, title) }))
        val screen = ChatTestHost.open("app://unified-support/raise-ticket?flow=orders")!!
        waitFor { screen.shownView<TextView>("What went wrong?") != null }
        screen.shownView<ZButton>("Raise ticket")!!.performClick()
        waitFor { screen.shownView<TextView>(screen.getString(R.string.chat_field_mandatory)) != null }

        // The default screen shows the first two fields; the user scrolls down to the third (bound again);
        // each still shows its error until it is answered.
        val list = screen.shownViews().filterIsInstance<RecyclerView>().single()
        // For each field in order, scrolls to it and waits until its EditText is bound. The field
        // is found by its hint, which is its title.
        answers.forEachIndexed { i, (id, title) ->
            list.smoothScrollToPosition(i)
            waitFor { screen.shownViews().filterIsInstance<EditText>().any { it.hint == title } }
            val field = screen.shownViews().filterIsInstance<EditText>().single { it.hint == title }
            // The mandatory error must still show inside the field's row, including for the third
            // field once it has been bound again after scrolling.
            assertTrue(screen.getString(R.string.chat_field_mandatory) in ChatTestHost.shownTexts(field.parent as View))
            // Each field is filled with "answer " plus its id, e.g. "answer order", so the sent
            // body can be checked field by field.
            field.setText("answer $id")
        }
        screen.shownView<ZButton>("Raise ticket")!!.performClick()
        waitFor { screen.isFinishing }

        // Rebuilds id to typed text from the raised body; the whole-map compare fails if any
        // answer typed after the refusal was lost on rebinding.
        val raised = ChatTestHost.server.ticketsRaised.last().second.getAsJsonArray("form_response")
            .associate { it.asJsonObject.get("id").asString to it.asJsonObject.getAsJsonObject("response").get("text").asString }
        assertEquals(answers.associate { (id, _) -> id to "answer $id" }, raised)
    }
}
