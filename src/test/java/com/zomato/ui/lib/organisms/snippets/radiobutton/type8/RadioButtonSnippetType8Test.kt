/*
 * Checks RadioButtonSnippetType8 binding and selection. A tap on the whole row checks its radio
 * button and reports the row's id to the interaction, unless the data hides the radio button, in
 * which case taps are ignored. updateSnippetSelection re-reads isDefaultSelected and changes the
 * check without reporting. Binding new data that lacks a top-left image hides the image view, so
 * nothing carries over from the previous binding.
 */
package com.zomato.ui.lib.organisms.snippets.radiobutton.type8

import android.app.Activity
import android.view.View
import android.widget.RadioButton
import com.google.gson.GsonBuilder
import com.zomato.ui.atomiclib.init.AtomicUiKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RadioButtonSnippetType8Test {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(com.zomato.ui.snippet.commons.R.style.Theme_Sushi) }
        .also { AtomicUiKit.context = it.applicationContext }
    private val selected = mutableListOf<String?>()
    /**
     * Records the id of each row reported as selected, in order.
     */
    private val snippet = RadioButtonSnippetType8(activity, interaction = object : RadioButtonSnippetType8.Interaction {
        override fun onRadioButtonSnippet8SelectedChanged(data: RadioButtonDataType8?) { selected += data?.id }
    })
    /**
     * Looked up on each use, so it always reflects the current view.
     */
    private val radio get() = snippet.findViewById<RadioButton>(com.zomato.ui.snippet.commons.R.id.radio_button)

    private fun data(json: String) =
        GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(json, RadioButtonDataType8::class.java)

    @Test
    fun `a tap on the row selects it and reports the row, a selection payload does not report`() {
        val row = data("""{"id":"r1","title":{"text":"Small"}}""")
        snippet.setData(row)
        // The tap goes to the row itself, not to the radio button.
        snippet.performClick()
        assertTrue(radio.isChecked)
        assertEquals(listOf<String?>("r1"), selected)

        row.isDefaultSelected = false
        snippet.updateSnippetSelection()
        assertFalse(radio.isChecked)
        // The unchecking payload adds no report; the list still holds only the earlier "r1".
        assertEquals(1, selected.size)
    }

    @Test
    fun `a row without its radio button ignores taps`() {
        snippet.setData(data("""{"id":"r2","should_show_radio_button":false}"""))
        snippet.performClick()
        assertFalse(radio.isChecked)
        // With should_show_radio_button false, neither the check nor the report happens.
        assertEquals(emptyList<String?>(), selected)
    }

    @Test
    fun `a row without a top-left image hides the one the row before it showed`() {
        val corner = snippet.findViewById<View>(com.zomato.ui.snippet.commons.R.id.top_left_image)
        snippet.setData(data("""{"id":"r3","top_left_image":{"url":"file:///veg.png"}}"""))
        assertEquals(View.VISIBLE, corner.visibility)

        snippet.setData(data("""{"id":"r4"}"""))
        // The same view is reused, so binding "r4" without an image must hide what "r3" showed.
        assertEquals(View.GONE, corner.visibility)
    }
}
