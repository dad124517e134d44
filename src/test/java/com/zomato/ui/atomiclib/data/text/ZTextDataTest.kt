/*
 * Checks how ZTextData.create merges server-side TextData with the caller's fallback arguments.
 * Wherever the TextData carries a value, that value is expected to win; otherwise the explicit
 * text, type, colour resource and maxLines stand. Colours are read through a context themed with
 * the Sushi theme.
 */
package com.zomato.ui.atomiclib.data.text

import android.content.Context
import android.graphics.Color
import android.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.IconData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZTextDataTest {

    private val context: Context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Sushi)

    @Test
    fun `the server's text, font, colour, lines and icons win over the caller's defaults`() {
        // Fills every field the first test checks: text, hex colour, font, prefix icon code,
        // maxLines and the markdown flag.
        val data = TextData(
            text = "Hello",
            color = ColorData(hex = "#FF0000"),
            font = TextSizeData("bold", "600"),
            prefixIcon = IconData("e900"),
            maxLines = 3,
            isMarkdown = 1,
        )

        // The asserted type 46 differs from the 12 passed here, so with a font present the type
        // comes from the TextData rather than from the argument.
        val zTextData = ZTextData.create(type = 12, textData = data, text = "fallback", colorRes = R.color.sushi_yellow_700, maxLines = 1)

        assertEquals("Hello", zTextData.getText().toString())
        assertEquals(46, zTextData.getType())
        assertEquals(Color.RED, zTextData.getTextColor(context))
        assertEquals(3, zTextData.getMaxLines())
        assertEquals(1, zTextData.isMarkdownText())
        // The prefix icon code "e900" comes back as the single character U+E900. With no suffix
        // icon, getIconEnd gives an empty string, not null.
        assertEquals("\uE900", zTextData.getIconStart())
        assertEquals("", zTextData.getIconEnd())
    }

    @Test
    fun `without server values the caller's text, type and colour stand`() {
        // A null textData forces every value to come from the arguments.
        val zTextData = ZTextData.create(type = 22, textData = null, text = "fallback", colorRes = R.color.sushi_yellow_700, maxLines = 2)

        assertEquals("fallback", zTextData.getText().toString())
        assertEquals(22, zTextData.getType())
        assertEquals(ContextCompat.getColor(context, R.color.sushi_yellow_700), zTextData.getTextColor(context))
        assertEquals(2, zTextData.getMaxLines())
        // With no TextData the markdown flag defaults to 0.
        assertEquals(0, zTextData.isMarkdownText())
        // neither colour given: the theme's default text colour
        assertEquals(Color.parseColor("#FF1C1C1C"), ZTextData.create(textData = TextData("x")).getTextColor(context))
    }
}
