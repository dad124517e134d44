/*
 * Tests both voice-input routes of the open chat window. If the package manager lists a
 * recognition service, the window listens in a VoiceListeningBottomsheet through a
 * SpeechRecognizer. Otherwise it starts the system speech activity. Each test supplies two
 * candidate phrases and expects only the first one sent. sentTexts reads the server's copy of the
 * conversation, skipping what was there at setup and keeping only the user's own messages.
 */
package com.zomato.chatsdk.activities

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.test.core.app.ApplicationProvider
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit
import com.zomato.ui.lib.organisms.bottomsheet.VoiceListeningBottomsheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

/** B7: a phrase the user speaks in the open chat window is sent as a message. */
@RunWith(RobolectricTestRunner::class)
class VoiceToTextTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var window: ChatSDKMainActivity
    private lateinit var conversation: String
    /**
     * Message count of the conversation when the window opened, so sentTexts skips earlier
     * messages.
     */
    private var before = 0

    @Before
    fun openWindow() {
        ChatTestHost.start(app)
        ChatTestHost.startBroker(app)
        window = ChatWindowTestKit.openWindow()
        // Conversation id and count are read once the window is open.
        conversation = window.getChatMainWindowFragment()!!.getInitDataId()!!
        before = ChatTestHost.server.messages[conversation]!!.size
    }

    /**
     * Only the broker is stopped here; the window is not closed.
     */
    @After
    fun stopBroker() = ChatTestHost.stopBroker()

    /** The texts the user sent in this test (the replacement keeps the user's open conversation between tests). */
    private fun sentTexts() = ChatTestHost.server.messages[conversation]!!.drop(before)
        .filter { (it["senderInfo"] as Map<*, *>)["senderId"] == ChatTestHost.USER_ID }
        .map { ((it["content"] as Map<*, *>)["data"] as Map<*, *>)["content"] }

    @Test
    fun theFirstRecognizedPhraseIsSentAndShown() {
        // Registering a service with the RecognitionService interface filter is what makes speech
        // recognition available to the window.
        val service = ComponentName("com.example.speech", "com.example.speech.Service")
        shadowOf(app.packageManager).apply {
            addServiceIfNotPresent(service)
            addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        }

        window.startVoiceRecognition()
        // Waits for the listening sheet under its tag before results are delivered.
        assertTrue(ChatTestHost.idleUntil { window.supportFragmentManager.findFragmentByTag("VoiceListeningBottomSheet") is VoiceListeningBottomsheet })
        // Results go to the most recently created recognizer; of the two candidates only the first
        // is expected to be sent.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(Bundle().apply {
            putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf("where is my order", "where is my"))
        })

        assertTrue(ChatTestHost.idleUntil { sentTexts().isNotEmpty() })
        // Exactly one message, so the second candidate was not sent as well.
        assertEquals(listOf("where is my order"), sentTexts())
        assertTrue(ChatTestHost.idleUntil { "where is my order" in ChatTestHost.shownTexts(window.window.decorView) })
    }

    @Test
    fun withoutARecognizerTheSystemSpeechScreenAnswersAndItsFirstResultIsSent() {
        // No recognition service is registered in this test, so the window falls back to the
        // system screen.
        window.startVoiceRecognition()

        val started = shadowOf(window).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.action)
        // The speech screen must be started with request code 7; the result is fed back on the
        // same recorded intent.
        assertEquals(7, started.requestCode)
        shadowOf(window).receiveResult(started.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("cancel my order", "cancel")))

        assertTrue(ChatTestHost.idleUntil { sentTexts().isNotEmpty() })
        assertEquals(listOf("cancel my order"), sentTexts())
    }
}
