/*
 * Tests the feedback form screen opened from its deeplink. question and rating build the form's
 * JSON as plain maps, and openLink registers that form on the stub server, opens the link and
 * waits until both ratings are drawn. Tests then pick a rating, click tags and type answers
 * through answer, and submit. They check what the server received and whether the screen finished
 * or stayed open. A feedback id can only be submitted once, so reopening the same id shows the
 * already-rated view.
 */
package com.zomato.chatsdk.activities

import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.chatcorekit.network.response.ChatCoreApiStatus
import com.zomato.chatsdk.chatsdk.FeedbackQuestionView
import com.zomato.mqtt.waitFor
import com.zomato.stubs.servers.addFeedbackForm
import com.zomato.stubs.servers.feedbackSubmitted
import com.zomato.ui.atomiclib.atom.ZTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The feedback form, opened from its deeplink as the host app opens it (from the chat: FeedbackRatingListenerTest). */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    /**
     * Closes the screens every test leaves open, including the second copies some tests open.
     */
    @After
    fun tearDown() = ChatTestHost.closeScreens()

    /**
     * Answer ids are id * 10 + index, so question 1's Slow, Rude and Helpful get 10, 11 and 12.
     */
    private fun question(id: Int, type: String, vararg answers: String) = mapOf(
        "questionId" to id, "question" to "Question $id", "mandatory" to true, "questionType" to type,
        "answers" to answers.mapIndexed { i, answer -> mapOf("answerId" to id * 10 + i, "answer" to answer) })

    /**
     * Both ratings carry the same two mandatory questions: a multiselect of three tags and a
     * free-text answer.
     */
    private fun rating(value: Int, name: String) = mapOf(
        "ratingId" to value, "feedbackRatingId" to "r$value", "rating" to value, "ratingName" to name,
        "unselectedImageUrl" to "star-off", "selectedImageUrl" to "star-on",
        "questions" to listOf(question(1, "multiselect", "Slow", "Rude", "Helpful"), question(2, "text")))

    /**
     * The two ratings are drawn as two items, which openLink waits for. invalidStatePopup supplies
     * the title shown once the feedback has been given.
     */
    private val form = mapOf("formTitle" to "Rate your chat", "questionnaireTitle" to "How was it?",
        "questionnaireV2" to listOf(rating(1, "Bad"), rating(2, "Good")),
        "invalidStatePopup" to mapOf("title" to mapOf("text" to "Already rated")))

    /**
     * The host is started here rather than in a setup method, and each test uses its own feedback
     * id so earlier submissions do not interfere.
     */
    private fun openLink(feedbackId: String): FeedbackActivity {
        ChatTestHost.start()
        ChatTestHost.server.addFeedbackForm(feedbackId, form)
        val screen = ChatTestHost.open("app://unified-support/feedback?fid=$feedbackId") as FeedbackActivity
        waitFor { screen.rateItemsContainer!!.childCount == 2 }
        return screen
    }

    /**
     * Clicks tag [tag] of the first question and types [text] into the second question's edit box.
     */
    private fun answer(screen: FeedbackActivity, tag: Int, text: String) {
        (screen.tagsLayout!!.getChildAt(0) as FeedbackQuestionView).tagsLayout.getChildAt(tag).performClick()
        (screen.tagsLayout!!.getChildAt(1) as FeedbackQuestionView).findViewById<EditText>(R.id.editText).setText(text)
    }

    @Test
    fun formFromDeeplinkIsRatedTaggedAnsweredAndSubmitted() {
        val screen = openLink("fb-1")
        assertEquals("Rate your chat", screen.findViewById<ZTextView>(R.id.titlee).text.toString())
        // Child 1 is the second rating, value 2, named Good.
        screen.rateItemsContainer!!.getChildAt(1).performClick()
        assertEquals("Good", screen.ratingText!!.text.toString())
        (screen.tagsLayout!!.getChildAt(0) as FeedbackQuestionView).tagsLayout.getChildAt(2).performClick()
        assertFalse(screen.submitButton!!.isEnabled) // the mandatory text is still empty
        answer(screen, 1, "Quick answer") // a second tag: "Rude" joins "Helpful"
        assertTrue(screen.submitButton!!.isEnabled)
        screen.submitButton!!.performClick()
        waitFor { screen.isFinishing }
        val sent = ChatTestHost.server.feedbackSubmitted.last()
        assertEquals("fb-1", sent["id"].asString)
        assertEquals(2, sent["ratingId"].asInt)
        val answers = sent["questionnaire"].asJsonArray.map { it.asJsonObject }
        // Rude (11) and Helpful (12) are sent in that order.
        assertEquals("[11,12]", answers[0]["answers"].toString())
        assertEquals("Quick answer", answers[1]["answerText"].asString)
        // The screen sets result code 555 after a successful submit.
        assertEquals(555, shadowOf(screen).resultCode)
        // Opened again, the link finds the feedback given.
        val again = ChatTestHost.open("app://unified-support/feedback?fid=fb-1") as FeedbackActivity
        waitFor { again.noFeedbackView!!.visibility == View.VISIBLE }
        assertEquals("Already rated", again.noFeedbackTitle!!.text.toString())
    }

    @Test
    fun submitIsRefusedWithNoRating() {
        val screen = openLink("fb-2")
        assertEquals(View.VISIBLE, screen.submitButtonContainer!!.visibility)
        assertFalse(screen.submitButton!!.isEnabled)
    }

    @Test
    fun submitRefusedByTheServerShowsAToastAndKeepsTheForm() {
        // The link opened twice: the feedback given in one copy makes the server refuse the other's.
        val first = openLink("fb-3")
        // A second copy of the same feedback id, opened before either copy is submitted.
        val second = ChatTestHost.open("app://unified-support/feedback?fid=fb-3") as FeedbackActivity
        waitFor { second.rateItemsContainer!!.childCount == 2 }
        // The copies submit in turn; each wait ends when its response is no longer loading, so the
        // first is accepted before the second is sent.
        for (screen in listOf(first, second)) {
            screen.rateItemsContainer!!.getChildAt(0).performClick()
            answer(screen, 0, "Too slow")
            screen.submitButton!!.performClick()
            waitFor { screen.viewModel!!.submitResponse.value?.status != ChatCoreApiStatus.LOADING }
        }
        assertTrue(first.isFinishing)
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The refusal shows the SDK's retry toast.
        assertEquals(app.getString(R.string.chat_sdk_retry_toast), ShadowToast.getTextOfLatestToast())
        assertFalse(second.isFinishing)
        // The refused copy stays open with its submit button still clickable.
        assertTrue(second.submitButton!!.isClickable)
        // The server recorded only one submission for fb-3.
        assertEquals(1, ChatTestHost.server.feedbackSubmitted.count { it["id"]?.asString == "fb-3" })
    }
}
