/*
 * Tests two time-driven views under Robolectric, moving the paused main looper's clock forward
 * with ShadowLooper. VSearchBar is expected to pass text changes on only after a pause and to
 * clear itself from its cross icon. ShimmerChildTextView is expected to cycle through its phrases
 * once attached to a window.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SearchAndShimmerTest {

    /**
     * Both views are built on a Material Components light theme.
     */
    private val context: Context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
    )

    @Test
    fun `the search bar passes on only the last text after the pause and clears on the cross`() {
        val searchBar = VSearchBar(context)
        val texts = mutableListOf<String>()
        var cleared = false
        searchBar.setOnTextChangeListener(object : VSearchBar.Listener {
            override fun onTextChanged(text: String) { texts += text }
            override fun onClearButtonClicked() { cleared = true }
        })

        // The two edits come with no looper time between them, so only the later one should
        // survive the pause.
        searchBar.editText.setText("pi")
        searchBar.editText.setText("pizza")
        // Advancing 300 ms lets the pending delay run, and exactly one callback, carrying "pizza",
        // is expected.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        assertEquals(listOf("pizza"), texts)
        assertEquals(View.VISIBLE, searchBar.iconCross.visibility)

        // A tap on the cross empties the text and also calls onClearButtonClicked.
        searchBar.iconCross.performClick()
        assertEquals("", searchBar.getText())
        assertEquals(true, cleared)
    }

    @Test
    fun `a shimmer text line shows its phrases in turn while attached`() {
        // A real, set-up activity gives the line a window to attach to, since the phrases are
        // expected to cycle only while attached.
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val line = ShimmerChildTextView(
            ContextThemeWrapper(activity, com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        )
        activity.setContentView(line)
        // The first phrase shows at once, before any time passes.
        line.setStringArray(listOf("Finding", "Almost there"))
        assertEquals("Finding", line.text.toString())

        // Each PHRASE_DURATION_MILLIS moves to the next phrase, and after the last one the cycle
        // wraps back to the first.
        ShadowLooper.idleMainLooper(ShimmerChildTextView.PHRASE_DURATION_MILLIS, TimeUnit.MILLISECONDS)
        assertEquals("Almost there", line.text.toString())
        ShadowLooper.idleMainLooper(ShimmerChildTextView.PHRASE_DURATION_MILLIS, TimeUnit.MILLISECONDS)
        assertEquals("Finding", line.text.toString())
    }
}
