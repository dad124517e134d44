/*
 * Checks that binding a TextFieldType2Snippet again with a smaller maxTextLength replaces the
 * earlier limit. With 10 and then 3, text set afterwards is cut to 3 characters, so "abcdef"
 * becomes "abc".
 */
package com.zomato.ui.lib.organisms.snippets.textfield

import androidx.appcompat.app.AppCompatActivity
import com.zomato.ui.atomiclib.molecules.ZTextInputField
import com.zomato.ui.lib.data.textfield.TextFieldType2Data
import com.zomato.ui.snippet.commons.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextFieldType2SnippetTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
        .also { it.get().setTheme(R.style.Theme_Sushi) }.setup().get()

    @Test
    fun `a field bound again with a shorter maximum length cuts the text at the new length`() {
        val snippet = TextFieldType2Snippet(activity, inputFilter = null)
        snippet.setData(TextFieldType2Data(maxTextLength = 10))
        snippet.setData(TextFieldType2Data(maxTextLength = 3))

        val field = snippet.findViewById<ZTextInputField>(R.id.edit_text).editText
        // The text is set after both bindings, so only the last limit should apply.
        field.setText("abcdef")

        assertEquals("abc", field.text.toString())
    }
}
