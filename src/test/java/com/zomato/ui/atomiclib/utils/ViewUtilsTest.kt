/*
 * Tests the kit's view and colour helpers against a Sushi-themed context, which setUp puts in
 * AtomicUiKit.context before each test. tearDown sets BaseThemeUtils.baseAppAppearance back to
 * DEFAULT so the dark-theme test does not carry into later ones. Covered are markdown text
 * binding, icon-font parsing, tolerant parsing and map checks, the destroyed-activity check,
 * colour resolution from ColorData, and side-specific margin and padding setters.
 */
package com.zomato.ui.atomiclib.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.AppThemeType
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.ZTextView
import com.zomato.ui.atomiclib.data.BucketData
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.ColorToken
import com.zomato.ui.atomiclib.data.config.LayoutConfigData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewUtilsTest {

    private val context: Context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Sushi)

    @Before
    fun setUp() {
        AtomicUiKit.context = context
    }

    @After
    fun tearDown() {
        BaseThemeUtils.baseAppAppearance = AppThemeType.DEFAULT
    }

    @Test
    fun `text data shows its text, colour and markdown, and empty data hides the view`() {
        val view = ZTextView(context)
        val data = TextData(text = "**Hi** there", color = ColorData(hex = "#FF0000"), isMarkdown = 1)

        view.setTextDataWithMarkdown(ZTextData.create(type = 24, textData = data))

        assertEquals(View.VISIBLE, view.visibility)
        // The markdown "**Hi** there" should lose its asterisks, leaving "Hi there" with a single
        // StyleSpan over indices 0 until 2, which is "Hi".
        assertEquals("Hi there", view.text.toString())
        assertEquals(Color.RED, view.currentTextColor)
        assertEquals(0 until 2, (view.text as Spanned).let { t -> t.getSpans(0, t.length, StyleSpan::class.java).single().let { t.getSpanStart(it) until t.getSpanEnd(it) } })
        // Empty text should hide the view with the visibilityIfNullOrEmpty passed in, INVISIBLE
        // here.
        view.setTextDataWithMarkdown(ZTextData.create(textData = TextData(text = "")), visibilityIfNullOrEmpty = View.INVISIBLE)
        assertEquals(View.INVISIBLE, view.visibility)
    }

    @Test
    fun `an icon code in the icon font's private area becomes its glyph, other text stays`() {
        // A bare hex code and an HTML hex entity both become the single character at that code
        // point. "2022" lies outside the Unicode private use range, so it stays as text. Null
        // gives an empty string.
        assertEquals("\uE967", "e967".parseIconFont())
        assertEquals("\uE900", "&#xe900;".parseIconFont())
        assertEquals("2022", "2022".parseIconFont())
        assertEquals("", null.parseIconFont())
    }

    @Test
    fun `safe checks of text and maps answer instead of throwing`() {
        // "12a" does not parse and "99999999999" exceeds Int.MAX_VALUE (2147483647), so both fall
        // back to the default 7.
        assertEquals(7, "12a".safelyConvertToInt(7))
        assertEquals(7, "99999999999".safelyConvertToInt(7))
        // An empty map passes checkMapOf for any type pair, while a String-to-String entry fails
        // the String-to-Int check.
        assertEquals(true, emptyMap<String, Int>().checkMapOf<String, Int>())
        assertEquals(false, mapOf("a" to "b").checkMapOf<String, Int>())
    }

    @Test
    fun `an activity destroyed by a configuration change, not finishing, counts as destroyed`() {
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(false, screen.get().checkIfActivityIsDestroyed())
        // The activity is destroyed without finish(), as on a configuration change, and the check
        // must still answer true.
        screen.pause().stop().destroy()
        assertEquals(true, screen.get().checkIfActivityIsDestroyed())
    }

    @Test
    fun `a colour comes from its token, then its hex, then its type and tint or theme shade, with its transparency`() {
        val token = ColorData(type = "red", tint = "500", bucketData = BucketData(ColorToken.COLOR_TEXT_BRAND))
        val hex = ColorData(type = "red", tint = "500", hex = "00FF00")
        val named = ColorData(type = "red", tint = "500", transparency = 0.5)

        // The same red 500 pair resolves in priority order. A bucket token wins over type and
        // tint, a hex wins when there is no token, and the named pair is used only when neither is
        // set. A "theme" type with tint 500 is expected to match the brand text token under this
        // theme.
        assertEquals(Color.parseColor("#FFEF4F5F"), getColorFromData(context, token))
        assertEquals(Color.GREEN, getColorFromData(context, hex))
        assertEquals(Color.parseColor("#FFE03546"), getColorFromData(context, named))
        assertEquals(Color.parseColor("#FFEF4F5F"), getColorFromData(context, ColorData("theme", "500")))
        // getColorFromData ignores transparency 0.5. getColorFromDataWithTransparency applies it,
        // giving 0.5 × 255 = 127.5, which is expected as alpha 128. An unknown type or null data
        // gives null rather than an exception.
        assertEquals(128, Color.alpha(getColorFromDataWithTransparency(context, named)!!))
        assertNull(getColorFromData(context, ColorData(type = "no_such_colour")))
        assertNull(getColorFromData(context, null))
    }

    @Test
    fun `the dark theme reads a colour's dark type and tint`() {
        // Once the appearance is DARK, darkType "white" with an empty darkTint should resolve to
        // plain white.
        val data = ColorData(type = "red", tint = "500", darkType = "white", darkTint = "")

        BaseThemeUtils.baseAppAppearance = AppThemeType.DARK

        assertEquals(Color.WHITE, getColorFromData(context, data))
    }

    @Test
    fun `margins and paddings change only the sides given`() {
        val view = View(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(10, 10).apply { setMargins(1, 2, 3, 4) }
            setPadding(5, 6, 7, 8)
        }
        FrameLayout(context).addView(view)

        // Each setter changes only the side it names. Top margin 2 becomes 20, and end padding 7
        // becomes 30 (end is the right side in this left-to-right layout). The other sides keep 1,
        // 3, 4 and 5, 6, 8.
        view.setMarginInInt(top = 20)
        view.setPaddingInInt(end = 30)

        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(1, 20, 3, 4), listOf(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin))
        assertEquals(listOf(5, 6, 30, 8), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))
    }

    @Test
    fun `a layout config side given as 0 (no dimension) sets that margin and padding to 0`() {
        val view = View(context).apply { layoutParams = ViewGroup.MarginLayoutParams(10, 10).apply { setMargins(1, 2, 3, 4) } }

        // The test expects the two positional arguments to set the top and bottom margins. A 0
        // means no dimension resource and sets that side to 0 instead of keeping 2. A resource id
        // is turned into pixels with getDimensionPixelOffset, and padding follows the same rule.
        view.setMarginFromLayoutConfigData(LayoutConfigData(0, R.dimen.sushi_spacing_base))
        view.setPaddingFromLayoutConfigData(LayoutConfigData(paddingTop = 0, paddingBottom = R.dimen.sushi_spacing_base))

        val base = context.resources.getDimensionPixelOffset(R.dimen.sushi_spacing_base)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        assertEquals(listOf(0, base), listOf(params.topMargin, params.bottomMargin))
        assertEquals(listOf(0, base), listOf(view.paddingTop, view.paddingBottom))
    }
}
