/*
 * Exercises the startSpeechRecognition and checkMicPermission helpers around a
 * VoiceListeningBottomsheet. When the shadow package manager lists a service for the
 * RecognitionService interface, the helper adds the sheet, which listens through SpeechRecognizer
 * and hands only the first result to its listener before closing. With no such service, the helper
 * instead starts the system ACTION_RECOGNIZE_SPEECH screen for a result, carrying the prompt and
 * the device's language tag. The permission test shows the prompt dialog and checks that its
 * button requests RECORD_AUDIO and dismisses the dialog. The looper is idled after each step that
 * commits a fragment or delivers results.
 */
package com.zomato.ui.lib.organisms.bottomsheet

import android.content.ComponentName
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.appcompat.app.AppCompatActivity
import com.zomato.ui.lib.utils.checkMicPermission
import com.zomato.ui.lib.utils.startSpeechRecognition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer
import java.lang.ref.WeakReference
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class VoiceListeningBottomsheetTest {

    /**
     * The theme is set on the activity before setup, so it is already in place when the sheet's
     * views are inflated.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(com.zomato.ui.snippet.commons.R.style.Theme_Sushi) }.setup().get()
    private val heard = mutableListOf<String>()
    // Held here: the sheet keeps its listener only weakly, as the activity that listens is held elsewhere.
    private val listener = object : VoiceListeningBottomsheet.VoicetoTextListener {
        override fun onVoiceResults(input: String) { heard += input }
    }
    /**
     * The second InitModal argument is the text the sheet shows in its suggestion view, as the
     * first test asserts.
     */
    private val sheet = VoiceListeningBottomsheet.newInstance(VoiceListeningBottomsheet.InitModal("test", "Say a dish"))
        .apply { setVoicetoTextListener(WeakReference(listener)) }

    /**
     * Builds a results bundle shaped like a recognizer's, with the texts in order under
     * RESULTS_RECOGNITION; order matters because only the first is used.
     */
    private fun results(vararg texts: String) = Bundle().apply {
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*texts))
    }

    @Test
    fun `with a recognition service the sheet listens and hands on the first result`() {
        val service = ComponentName("com.example.speech", "com.example.speech.Service")
        // Registering a service with the RecognitionService intent filter is what makes
        // recognition appear available, steering the helper to the sheet instead of the system
        // screen.
        shadowOf(activity.packageManager).apply {
            addServiceIfNotPresent(service)
            addIntentFilterForService(service, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        }

        startSpeechRecognition(WeakReference(activity), sheet, "Speak")
        // Commits the fragment transaction, so isAdded and the sheet's view can be checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(sheet.isAdded)
        assertEquals("Say a dish", sheet.requireView().findViewById<android.widget.TextView>(com.zomato.ui.snippet.commons.R.id.suggestion).text)

        // Two results are delivered; only "paneer tikka" should reach the listener.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results("paneer tikka", "paneer"))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("paneer tikka"), heard)
        // Delivering results also closes the sheet.
        assertFalse(sheet.isAdded)
    }

    @Test
    fun `the speech screen is asked for the device's language by its tag`() {
        // No service is registered here, so the helper takes the system-screen path;
        // EXTRA_LANGUAGE must be a tag like "en-US", not a Locale's toString.
        startSpeechRecognition(WeakReference(activity), sheet, "Speak")

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Locale.getDefault().toLanguageTag(), started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
    }

    @Test
    fun `without a recognition service the system speech screen is asked for, with the prompt`() {
        startSpeechRecognition(WeakReference(activity), sheet, "Speak")

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started.intent.action)
        assertEquals("Speak", started.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT))
        // The same request code, 7, is asserted for the microphone permission request below.
        assertEquals(7, started.requestCode)
        // On this path the sheet itself is never added.
        assertFalse(sheet.isAdded)
    }
    @Test
    fun `without the microphone permission a prompt asks for it and its button requests it`() {
        // Points the shared kit context at this activity's application before the prompt is built.
        com.zomato.ui.atomiclib.init.AtomicUiKit.context = activity.applicationContext
        checkMicPermission(WeakReference(activity))

        // The prompt is a dialog, fetched as the most recent one shown.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Tapping the grant button must both request the permission and close the prompt.
        dialog.findViewById<android.view.View>(com.zomato.ui.snippet.commons.R.id.grant_permission).performClick()

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        assertEquals(7, request.requestCode)
        assertFalse(dialog.isShowing)
    }
}
