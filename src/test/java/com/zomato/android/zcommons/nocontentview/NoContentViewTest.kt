/*
 * Tests NoContentView under Robolectric in a Material Components theme, after AtomicUiKit has been
 * set up. The first test sets each state type on one view in turn. It compares the message, the
 * refresh label when the button is visible, and whether the image is visible. The second test
 * checks that the refresh button calls back and that an error state is tracked through
 * RecordingCommunicator.
 */
package com.zomato.android.zcommons.nocontentview

import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.zomato.kits.zcommonscore.R
import com.zomato.kits.zcommonscore.RecordingCommunicator
import com.zomato.kits.zcommonscore.init.CoreConfigs
import com.zomato.kits.zcommonscore.init.ZCommonCore
import com.zomato.ui.atomiclib.init.AtomicKitConfig
import com.zomato.ui.atomiclib.init.AtomicUiKit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoContentViewTest {
    /**
     * Wraps the application context in a Material Components theme for the view to inflate under.
     */
    private val context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
    )

    @Before
    fun setUp() {
        // Runs before each test, ahead of any view being built.
        AtomicUiKit.initialize(ApplicationProvider.getApplicationContext(), null, object : AtomicKitConfig {}, "test")
    }

    /**
     * The label is null when the button is not visible, so a hidden button and an empty label
     * compare differently.
     */
    private fun NoContentView.shown() = Triple(
        messageView.text.toString(),
        if (refreshButton.visibility == View.VISIBLE) refreshButton.text.toString() else null,
        imageView.visibility == View.VISIBLE
    )

    @Test
    fun `each state shows its message, image and retry button`() {
        val view = NoContentView(context)
        // For example, TYPE_ONLY_ERROR_MSG expects the error text with no button and no image.
        val expected = mapOf(
            NoContentView.TYPE_NO_INTERNET to Triple(context.getString(R.string.emptycases_no_internet), "Try again", true),
            NoContentView.TYPE_SOMETHING_WRONG to Triple(context.getString(R.string.error_try_again), "Try again", true),
            NoContentView.TYPE_NO_CONTENT to Triple(context.getString(R.string.nothing_here_yet), null, true),
            NoContentView.TYPE_NO_USER_PHOTOS to Triple(context.getString(R.string.ncv_no_current_user_photos), "Add photo", true),
            NoContentView.TYPE_NO_REVIEW to Triple(context.getString(R.string.ncv_no_user_reviews), null, true),
            NoContentView.TYPE_ONLY_ERROR_MSG to Triple(context.getString(R.string.error_try_again), null, false),
        )
        // One view is reused in mapOf's order, so each type has to reset what the one before it
        // set; moving from TYPE_NO_USER_PHOTOS, with its "Add photo" button, to TYPE_NO_REVIEW
        // expects the button hidden.
        for ((type, shown) in expected) {
            view.setNoContentViewType(type)
            assertEquals("type $type", shown, view.shown())
        }
    }

    @Test
    fun `retry calls back and an error state is tracked`() {
        val communicator = RecordingCommunicator()
        // The core gets the recording communicator before the view is built.
        ZCommonCore.initialize("test", CoreConfigs(), communicator)
        val view = NoContentView(context)
        var retries = 0
        view.setOnRefreshClickListener { retries++ }
        // The tracked event is expected as "ncv:" followed by this message.
        view.setTrackingErrorMessage("timeout")
        view.setNoContentViewType(NoContentView.TYPE_SOMETHING_WRONG)
        // One click gives exactly one callback and a single tracked event.
        view.refreshButton.performClick()
        assertEquals(1, retries)
        assertEquals(listOf("ncv:timeout"), communicator.events)
    }
}
