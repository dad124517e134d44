/*
 * Checks that MarkdownParser strips its markup and leaves styled spans at the right character
 * ranges. Its three tests cover bold, strike and underline tags, colour and link markup, and size
 * markup. Before each test, setUp points AtomicUiKit's static context at the same Sushi-themed
 * context the parser is given.
 */
package com.zomato.ui.atomiclib.markdown

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.utils.DashedUnderlineSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MarkdownParserTest {

    private val context: Context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Sushi)

    @Before
    fun setUp() {
        AtomicUiKit.context = context
    }

    /**
     * Returns the span's range with an exclusive end, matching getSpanEnd, so "bold" at offsets 0
     * to 3 reads as 0 until 4.
     */
    private fun Spanned.range(span: Any) = getSpanStart(span) until getSpanEnd(span)

    @Test
    fun `tags style the text between them and leave no markup, an unclosed tag gives no style`() {
        // The underline here is closed by a second `<u>`, and the trailing `**` is never closed.
        val out = MarkdownParser.parse("**bold** ~~gone~~ <u>under<u> **open", false, context) as Spanned

        // Every marker disappears from the text, including the unclosed `**`.
        assertEquals("bold gone under open", out.toString())
        // single() requires exactly one StyleSpan, which proves the unclosed `**` added no bold
        // span.
        val bold = out.getSpans(0, out.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals(0 until 4, out.range(bold))
        assertEquals(5 until 9, out.range(out.getSpans(0, out.length, StrikethroughSpan::class.java).single()))
        // `<u>` produces a DashedUnderlineSpan, covering "under" at offsets 10 to 14.
        assertEquals(10 until 15, out.range(out.getSpans(0, out.length, DashedUnderlineSpan::class.java).single()))
    }

    @Test
    fun `colour markup takes a theme token, a colour and tint or a hex, and links only when asked`() {
        // Covers the four forms in one string: a theme token, a colour-and-tint name, a hex value
        // and a link.
        val text = "{color_text_brand|a} {red-500|b} {#00FF00|c} [d](app://open)"

        // Passing true enables links, and the parser runs at PARSER_VERSION_2.
        val out = MarkdownParser.parseData(text, true, context, MarkdownParser.PARSER_VERSION_2, null) as Spanned

        assertEquals("a b c d", out.toString())
        val colours = out.getSpans(0, out.length, ForegroundColorSpan::class.java).sortedBy { out.getSpanStart(it) }
        // Spans are sorted by their start offset, so the colours line up with a, b and c in order.
        assertEquals(listOf(Color.parseColor("#FFEF4F5F"), Color.parseColor("#FFE03546"), Color.GREEN), colours.map { it.foregroundColor })
        val link = out.getSpans(0, out.length, DeeplinkSpan::class.java).single()
        assertEquals("app://open", link.link)
        // The link covers only "d", at offset 6 in "a b c d".
        assertEquals(6 until 7, out.range(link))
        // With links turned off, the target URL is expected to stay somewhere in the plain text.
        assertTrue(MarkdownParser.parseData("[d](app://open)", false, context, 2, null).toString().contains("app://open"))
    }

    @Test
    fun `size markup sets the size of its step, read as size then weight`() {
        // The markup reads as `<size-weight|text>`, so 600 is the size step and 700 the weight.
        val out = MarkdownParser.parseData("<600-700|big> small", false, context, 2, null) as Spanned

        assertEquals("big small", out.toString())
        val size = out.getSpans(0, out.length, AbsoluteSizeSpan::class.java).single()
        // The span's size is the pixel value of the 600 text-size dimension, and it covers "big"
        // only.
        assertEquals(context.resources.getDimensionPixelSize(R.dimen.sushi_textsize_600), size.size)
        assertEquals(0 until 3, out.range(size))
    }
}
