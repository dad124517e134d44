/*
 * Drives ZCustomDialog through its Builder under Robolectric. Each test fills builder fields,
 * calls show(), then reads the returned dialog's viewHolder views and fires clicks, to check that
 * the listener set on the builder receives them. The first test covers a plain title, message and
 * positive-button dialog. The second covers a choice list, whose taps go through the list's
 * SingleChoiceButtonsAdapter.
 */
package com.zomato.ui.atomiclib.snippets.dialog

import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZCustomDialogTest {

    /**
     * Wraps a set-up activity in a Material Components theme, so views inflated for the dialog
     * that read that theme's attributes can find them.
     */
    private val context = ContextThemeWrapper(
        Robolectric.buildActivity(Activity::class.java).setup().get(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
    )

    @Test
    fun `builder shows its texts and reports the positive tap`() {
        var positiveTaps = 0
        val builder = ZCustomDialog.Builder(context)
        builder.title = "Remove item?"
        builder.message = "It leaves the cart."
        builder.positiveText = "Remove"
        builder.clickListener = object : ZCustomDialog.DialogClickListener {
            override fun onPositiveButtonClicked(container: ZCustomDialog) {
                positiveTaps++
            }

            override fun onNegativeButtonClicked(container: ZCustomDialog) {}
        }

        val dialog = builder.show()

        assertEquals("Remove item?", dialog.viewHolder.titleTextView.text.toString())
        assertEquals("It leaves the cart.", dialog.viewHolder.messageTextView.text.toString())
        // Only positiveText is set, so the negative button is expected to be hidden rather than
        // shown blank.
        assertEquals(View.GONE, dialog.viewHolder.negativeTextView.visibility)
        dialog.viewHolder.positiveTextView.performClick()
        assertEquals(1, positiveTaps)
    }

    @Test
    fun `a choice list hides the message and reports the tapped row`() {
        var tappedRow = -1
        val builder = ZCustomDialog.Builder(context)
        builder.message = "Pick one"
        builder.items = arrayListOf("Cash", "Card")
        builder.singleItemListener = object : ZCustomDialog.SingleItemSelectDialogClickListener {
            override fun onItemClick(container: ZCustomDialog, position: Int) {
                tappedRow = position
            }

            override fun onPositiveButtonClicked(container: ZCustomDialog) {}
            override fun onNegativeButtonClicked(container: ZCustomDialog) {}
        }

        val dialog = builder.show()
        val list = dialog.viewHolder.listViewContainer
        val adapter = list.adapter as SingleChoiceButtonsAdapter
        // Builds row 1 ("Card") through the adapter directly instead of laying the list out, then
        // clicks it. The click should reach onItemClick with position 1 and move the adapter's
        // selectedPosition to 1.
        adapter.getView(1, null, list).performClick()

        assertEquals(View.GONE, dialog.viewHolder.messageTextView.visibility)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(1, tappedRow)
        assertEquals(1, adapter.selectedPosition)
    }
}
