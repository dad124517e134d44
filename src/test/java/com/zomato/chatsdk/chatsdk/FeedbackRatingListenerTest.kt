/*
 * Drives feedback from the chat window. askForFeedback opens a conversation, stores a two-rating
 * form on the stub server, and publishes a resolved session carrying the form over MQTT. It then
 * waits until the window's rating row shows both ratings. One test taps the rating without
 * questions and expects a submission straight from the chat. The other taps the rating with a
 * question, builds the FeedbackActivity the chat started for result, answers, and submits. Both
 * read what reached the server from feedbackSubmitted.
 */
package com.zomato.chatsdk.chatsdk

import com.google.gson.Gson
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.activities.ChatSDKMainActivity
import com.zomato.chatsdk.activities.FeedbackActivity
import com.zomato.mqtt.chatMessage
import com.zomato.stubs.servers.addFeedbackForm
import com.zomato.stubs.servers.feedbackSubmitted
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The rating row the chat window shows when the conversation's session asks for feedback. */
@RunWith(RobolectricTestRunner::class)
class FeedbackRatingListenerTest {

    @After
    fun tearDown() = closeConversation()

    /**
     * One mandatory multiselect question with a single answer, id 10; only rating 1 carries it.
     */
    private val tags = mapOf("questionId" to 1, "question" to "What went wrong?", "mandatory" to true,
        "questionType" to "multiselect", "answers" to listOf(mapOf("answerId" to 10, "answer" to "Slow")))

    /**
     * ratingId and rating both take value, and feedbackRatingId prefixes it: 5 gives ratingId 5
     * and feedbackRatingId "r5".
     */
    private fun rating(value: Int, name: String, vararg questions: Map<String, Any?>) = mapOf(
        "ratingId" to value, "feedbackRatingId" to "r$value", "rating" to value, "ratingName" to name,
        "unselectedImageUrl" to "star-off", "selectedImageUrl" to "star-on", "questions" to questions.toList())

    /** The agent closes the chat: the session, with the feedback form, comes to the window over MQTT. */
    private fun askForFeedback(): Pair<ChatSDKMainActivity, String> {
        val screen = openConversationWithMembers()
        // The id the window was initialised with; it names the form on the server, the MQTT topic,
        // and the expected submission.
        val conversationId = screen.getChatMainWindowFragment()!!.getInitDataId()!!
        val form = mapOf("ratingTitle" to "Rate this chat", "questionnaireV2" to listOf(rating(1, "Bad", tags), rating(5, "Great")))
        ChatTestHost.server.addFeedbackForm(conversationId, form)
        val session = mapOf("id" to conversationId, "conversationId" to conversationId, "status" to "resolved", "feedback" to form)
        val peer = ChatTestHost.broker.peer()
        // The session is wrapped as type and data and serialised once; the publish serialises it
        // again as a JSON string and strips the outer quotes, so it is sent escaped inside the
        // chat message.
        val message = Gson().toJson(mapOf("type" to "session", "data" to session))
        // Kept by the broker, so the window gets it even before its subscription is back after a reconnect.
        peer.publish("conversation/$conversationId", chatMessage("session", Gson().toJson(message).removeSurrounding("\"")), 1, true)
        peer.disconnect()
        val rates = screen.getChatMainWindowFragment()!!.feedbackRateView
        // Two children, one per rating in questionnaireV2, show the form has reached the row.
        assertTrue(ChatTestHost.idleUntil { rates.isShown && rates.childCount == 2 })
        return screen to conversationId
    }

    @Test
    fun aRatingWithoutQuestionsIsSubmittedFromTheChat() {
        val (screen, conversationId) = askForFeedback()
        // Child 1 is rating 5, "Great", which has no questions.
        screen.getChatMainWindowFragment()!!.feedbackRateView.getChildAt(1).performClick()
        assertTrue(ChatTestHost.idleUntil { ChatTestHost.server.feedbackSubmitted.any { it["conversationId"]?.asString == conversationId } })
        val sent = ChatTestHost.server.feedbackSubmitted.last()
        // Rating 5 has ratingId 5, so this confirms the tapped rating is the one sent.
        assertEquals(5, sent["ratingId"].asInt)
    }

    @Test
    fun aRatingWithQuestionsOpensTheFormAndItsAnswersGoOutForTheConversation() {
        val (screen, conversationId) = askForFeedback()
        val chat = screen.getChatMainWindowFragment()!!
        // Child 0 is rating 1, "Bad", whose question makes the chat start FeedbackActivity for
        // result instead of submitting.
        chat.feedbackRateView.getChildAt(0).performClick()
        val intent = shadowOf(screen).nextStartedActivityForResult
        // The intent the chat started is used to build the form activity here, since the test runs
        // it by hand.
        val form = Robolectric.buildActivity(FeedbackActivity::class.java, intent.intent).setup().get()
        // One child for rating 1's single question.
        assertTrue(ChatTestHost.idleUntil { form.tagsLayout!!.childCount == 1 })
        assertEquals("Bad", form.ratingText!!.text.toString())
        (form.tagsLayout!!.getChildAt(0) as FeedbackQuestionView).tagsLayout.getChildAt(0).performClick()
        // Submitted after answer 10 is chosen, as the question is mandatory.
        form.submitButton!!.performClick()
        assertTrue(ChatTestHost.idleUntil { form.isFinishing })
        val sent = ChatTestHost.server.feedbackSubmitted.last()
        assertEquals(conversationId, sent["conversationId"].asString)
        // Answers go out as the list of chosen answer ids, here only 10.
        assertEquals("[10]", sent["questionnaire"].asJsonArray[0].asJsonObject["answers"].toString())
        // The test expects the form to finish with result code 555.
        assertEquals(555, shadowOf(form).resultCode)
    }
}
