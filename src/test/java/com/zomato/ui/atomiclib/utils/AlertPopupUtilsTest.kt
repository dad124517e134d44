/*
 * Exercises AlertPopupUtils.showAlertPopupSafelyWithDialog, which turns an AlertData into a shown
 * dialog and returns it, or returns null when nothing should be shown. The tests read the popup's
 * title, message and button views by id, tap or cancel the dialog, and check what reaches the
 * click and cancel callbacks passed as the third and fourth arguments. The main looper is idled
 * after showing and after each tap or cancel, so posted work runs before the asserts.
 */
package com.zomato.ui.atomiclib.utils

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.AlertData
import com.zomato.ui.atomiclib.data.button.ButtonData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertPopupUtilsTest {

    /**
     * The activity is created but not started. The Sushi theme is set and the activity is stored
     * in AtomicUiKit.context before any test shows a popup from it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).create().get().apply {
        setTheme(R.style.Theme_Sushi)
        AtomicUiKit.context = this
    }

    @Test
    fun `an alert shows its title, message and button, and a tap hands the button on and closes it`() {
        val yes = ButtonData().apply { text = "Delete" }
        val alert = AlertData().apply {
            title = TextData(text = "Delete card?")
            message = TextData(text = "It cannot be undone")
            positiveAction = yes
        }
        val tapped = mutableListOf<ButtonData>()

        val dialog = AlertPopupUtils.showAlertPopupSafelyWithDialog(alert, activity, { tapped += it })!!
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(dialog.isShowing)
        assertEquals("Delete card?", dialog.findViewById<TextView>(R.id.popup_title).text.toString())
        assertEquals("It cannot be undone", dialog.findViewById<TextView>(R.id.popup_message).text.toString())
        dialog.findViewById<TextView>(R.id.positive_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click callback should receive a ButtonData equal to positiveAction, and the tap
        // should also dismiss the dialog.
        assertEquals(listOf(yes), tapped)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun `no alert data, or a finished activity, shows nothing`() {
        assertNull(AlertPopupUtils.showAlertPopupSafelyWithDialog(null, activity, {}))
        // After finish(), even non-null AlertData is expected to yield null, so callers must
        // handle a null dialog.
        activity.finish()
        assertNull(AlertPopupUtils.showAlertPopupSafelyWithDialog(AlertData(), activity, {}))
    }

    @Test
    fun `cancelling an alert hands the cancel on`() {
        val alert = AlertData().apply { title = TextData(text = "Leave?") }
        var cancelled = 0

        val dialog = AlertPopupUtils.showAlertPopupSafelyWithDialog(alert, activity, {}, { cancelled++ })!!
        dialog.cancel()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, cancelled)
    }
}
