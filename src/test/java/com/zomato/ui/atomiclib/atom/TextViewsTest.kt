/*
 * Checks text layout in StaticTextView and truncation with a tail in ZTruncatedTextView, under
 * native graphics mode so that text is actually measured. StaticTextView is measured through
 * measureAt with a chosen width spec and an unspecified height. The assertions then read its line
 * count, its measured size and the text it returns.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View.MeasureSpec
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.atom.staticviews.StaticTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TextViewsTest {

    private val context: Context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
    )
    private val longText = "one two three four five six seven eight nine ten eleven twelve"

    /**
     * Leaves the height unspecified so that the text alone decides it.
     */
    private fun StaticTextView.measureAt(width: Int, mode: Int) =
        measure(MeasureSpec.makeMeasureSpec(width, mode), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))

    @Test
    fun `static text wraps to an exact width and stops at its line limit`() {
        val view = StaticTextView(context)
        view.setTextSize(30)
        view.setText(longText)
        view.setMaxLines(2)
        view.setEllipsize(TextUtils.TruncateAt.END)

        // At an exact width of 200 px and size 30, the twelve words need more than two lines. The
        // line count stops at maxLines of 2, yet getText still returns the whole string.
        view.measureAt(200, MeasureSpec.EXACTLY)

        assertEquals(2, view.getLineCount())
        assertEquals(longText, view.getText().toString())
    }

    @Test
    fun `static text wraps its width to short text, keeps empty text at zero unless lines are kept`() {
        val short = StaticTextView(context)
        short.setText("hi")
        short.measureAt(1000, MeasureSpec.AT_MOST)
        // Under an AT_MOST width of 1000, the view shrinks to fit "hi", so its width lies between
        // 1 and 999.
        assertTrue(short.measuredWidth in 1 until 1000)

        val empty = StaticTextView(context)
        empty.measureAt(1000, MeasureSpec.AT_MOST)
        // Empty text measures to zero height until minimumLines is set to 2, which reserves room
        // for two lines.
        assertEquals(0, empty.measuredHeight)
        empty.minimumLines = 2
        empty.measureAt(1000, MeasureSpec.AT_MOST)
        assertTrue(empty.measuredHeight > 0)
    }

    @Test
    fun `truncated text ends with its tail and shows the whole text when tapped`() {
        val view = ZTruncatedTextView(context)
        view.tailText = "read more"
        view.showFullTextOnClick = true
        // Subtracting the screen width minus 150 as padding leaves about 150 px for the text, too
        // narrow to hold it on one line.
        val padding = context.resources.displayMetrics.widthPixels - 150

        view.setTruncationBasedOnLines(longText, 1, padding)

        val shown = view.text.toString()
        assertNotEquals(longText, shown)
        // The truncated text must end with an ellipsis, a space and the tail. Because
        // showFullTextOnClick is set, a tap restores the whole text.
        assertTrue(shown, shown.endsWith("... read more"))
        view.performClick()
        assertEquals(longText, view.text.toString())
    }
}
