/*
 * Exercises atomiclib widgets under Robolectric with a Material Components light theme: the two
 * loader buttons, a tag, an image toggle, squircle data and drawables, and the drawing of a star
 * view and a bubble view. The drawing tests run in native graphics mode and inspect the pixels of
 * bitmaps they draw into. Each test builds its own views, so only AtomicUiKit's context is shared
 * state.
 */
package com.zomato.ui.atomiclib.atom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.R
import com.zomato.ui.atomiclib.atom.squircle.Squircle
import com.zomato.ui.atomiclib.atom.squircle.SquircleShadowData
import com.zomato.ui.atomiclib.atom.squircle.SquircleShapeDrawable
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.data.text.ZTagData
import com.zomato.ui.atomiclib.data.zbutton.ButtonWithHLoaderData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class AtomWidgetsTest {

    private val context: Context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
    )

    @Test
    fun `a loading button hides its text behind the loader and gets it back`() {
        val button = ZButtonWithLoader(context)
        button.setText("Pay")
        val exactly = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY)
        button.measure(exactly, exactly)
        button.layout(0, 0, 400, 400)

        button.showLoader(true)
        // While loading, the button text is emptied and the progress bar is visible. Hiding the
        // loader brings back "Pay", so the button must keep the text it had.
        assertEquals("", button.button?.text.toString())
        assertEquals(View.VISIBLE, button.progressBar?.visibility)

        button.showLoader(false)
        assertEquals("Pay", button.button?.text.toString())
        assertEquals(View.GONE, button.progressBar?.visibility)
    }

    @Test
    fun `a progress button binds a one-colour gradient and stays off below full progress`() {
        // Sets AtomicUiKit's shared context before the button is built and bound.
        AtomicUiKit.context = context.applicationContext
        val button = ZButtonWithHLoader(context)

        // A gradient of a single colour at 40 percent progress. The button is expected to be
        // disabled because progress is below full.
        button.setData(ButtonWithHLoaderData(progressGradient = GradientColorData(colors = listOf(ColorData(hex = "#E03546"))), progressPercentage = 40f))

        assertEquals(false, button.isEnabled)
    }

    @Test
    fun `a tag shows its data's text and colours and hides without text`() {
        val tag = ZTag(context)
        val data = TagData(
            tagText = TextData("NEW", color = ColorData(hex = "#FFFFFF")),
            tagColorData = ColorData(hex = "#E03546"),
        )

        // The text colour comes from the text's "#FFFFFF" and the background tagColor from
        // "#E03546".
        tag.setZTagDataWithVisibility(ZTagData.create(data))

        assertEquals(View.VISIBLE, tag.visibility)
        assertEquals("NEW", tag.text.toString())
        assertEquals(Color.parseColor("#E03546"), tag.tagColor)
        assertEquals(Color.WHITE, tag.currentTextColor)
        // Data with empty text must hide the tag.
        tag.setZTagDataWithVisibility(ZTagData.create(TagData(tagText = TextData(""))))
        assertEquals(View.GONE, tag.visibility)
    }

    @Test
    fun `an image toggle shows its data's state and flips it on a tap`() {
        val toggle = ZImageToggle(context)
        val on = ColorDrawable(Color.GREEN)
        val off = ColorDrawable(Color.GRAY)
        var told: Boolean? = null
        toggle.setZImageToggleInteraction(object : ZImageToggle.ZImageToggleInteraction {
            override fun onToggled(isChecked: Boolean) { told = isChecked }
        })
        // The final false starts the toggle unchecked, so the thumb shows the off drawable until
        // the tap.
        toggle.setData(ZImageToggle.ZImageToggleData(on, off, Color.GREEN, Color.GRAY, false))
        val thumb = toggle.findViewById<ImageView>(R.id.thumb)
        assertSame(off, thumb.drawable)

        toggle.performClick()

        assertSame(on, thumb.drawable)
        assertEquals(true, told)
        assertTrue(toggle.isChecked())
        // After the tap the thumb's gravity has moved to the end side.
        assertEquals(Gravity.END or Gravity.CENTER_VERTICAL, (thumb.layoutParams as FrameLayout.LayoutParams).gravity)
    }

    @Test
    fun `squircle data rounds the sides whose radius is set and takes one colour as the fill`() {
        // In radius-pair order top-left, top-right, bottom-right, bottom-left, only the top two
        // corners get a radius of 8, so top-left is rounded and bottom-left is not.
        val top = floatArrayOf(8f, 8f, 8f, 8f, 0f, 0f, 0f, 0f)
        val data = Squircle.formSquircleData(
            corners = top, gradientColorData = listOf(ColorData(hex = "#112233")),
            gradientType = 0, context = context,
        )
        assertTrue(data.cornerData.shouldRoundTopLeft && !data.cornerData.shouldRoundBottomLeft)
        // A single colour becomes the solid bgColor, and gradientColors stays null.
        assertEquals(Color.parseColor("#112233"), data.bgColor)
        assertNull(data.gradientColors)

        val two = Squircle.formSquircleData(
            corners = floatArrayOf(4f, 4f, 4f, 4f, 12f, 12f, 12f, 12f),
            gradientColorData = listOf(ColorData(hex = "#112233"), ColorData(hex = "#445566")),
            gradientType = 0, context = context,
        )
        // With radii of 4 and 12, the reported cornerRadius is 12, the larger one. Two colours
        // keep a gradient of size 2.
        assertEquals(12f, two.cornerData.cornerRadius)
        assertEquals(2, two.gradientColors?.size)
    }

    /**
     * Each call lays the view out at size and draws it into a fresh, fully transparent 200 by 200
     * bitmap, so any pixel beyond size must have come from the drawing.
     */
    private fun View.drawnAt(size: Int): Bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).also {
        layout(0, 0, size, size)
        draw(Canvas(it))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a star and a bubble shrunk and redrawn draw nothing outside their new size`() {
        val star = StarView(context).apply { setStar(0.5, Color.WHITE, Color.YELLOW, Color.GRAY, 2f) }
        for (view in listOf(star, ZBubbleView(context))) {
            view.drawnAt(200)
            val small = view.drawnAt(50)
            // Every view is drawn at 200 and then at 50. Every pixel in columns 60 to 199 must
            // stay 0, so nothing sized for the earlier, larger draw may carry over.
            assertTrue((60 until 200).all { x -> (0 until 200).all { y -> small.getPixel(x, y) == 0 } })
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun `a squircle border is dashed when asked and its shadow takes the shadow radius`() {
        val view = View(context)
        // A red stroke 2 px wide, dashed as 6 on and 4 off, with no shadow.
        Squircle.setSquircleRectangleBackgroundDrawableWithStroke(
            view, Color.WHITE, 0f, Color.RED, 2, dashGap = 4f, dashWidth = 6f, shouldShowShadow = false,
        )
        val bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)
        view.background.apply { setBounds(0, 0, 100, 40) }.draw(Canvas(bitmap))
        // Row y = 1 lies inside the 2 px stroke. A non-red pixel somewhere in x 10 to 90 shows the
        // gaps between dashes.
        assertTrue((10..90).any { bitmap.getPixel(it, 1) != Color.RED })

        // Empty corners and no colours give base data. copy replaces only the shadow data.
        val data = Squircle.formSquircleData(floatArrayOf(), gradientColorData = null, gradientType = 0, context = context)
        val drawable = SquircleShapeDrawable(data.copy(shadowData = SquircleShadowData(6f, Color.BLACK, 2f)))
        // The first SquircleShadowData value, 6, is expected as the paint's shadow-layer radius.
        assertEquals(6f, drawable.paint.shadowLayerRadius)
    }
}
