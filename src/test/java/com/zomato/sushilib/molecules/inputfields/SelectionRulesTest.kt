/*
 * Checks the selection and tap rules of the sushilib input widgets under Robolectric. A radio
 * group of checkable strips keeps a single strip checked. A strip's check box asks its
 * allowed-listener before it changes. A text field sends taps on its end drawable to a listener.
 * Every view is built on a context wrapped in the Sushi theme.
 */
package com.zomato.sushilib.molecules.inputfields

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View.MeasureSpec
import androidx.test.core.app.ApplicationProvider
import com.zomato.sushilib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectionRulesTest {

    private val context: Context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Sushi)

    @Test
    fun `a radio group keeps one strip checked, and a tap on a row checks it`() {
        val group = SushiCheckableStripRadioGroup(context)
        val first = SushiCheckableStrip(context)
        val second = SushiCheckableStrip(context)
        group.addView(first)
        group.addView(second)

        // The tap checks the first row. Setting the second row checked directly must still uncheck
        // the first, so the group keeps a single selection even without a tap.
        first.performClick()
        assertTrue(first.isChecked)
        second.isChecked = true

        assertFalse(first.isChecked)
        assertTrue(second.isChecked)
    }

    @Test
    fun `a check box changes only when its listener allows it`() {
        val strip = SushiCheckableStrip(context, selectorType = SushiCheckableStrip.SELECTOR_CHECKBOX)
        val box = strip.getCompoundButton() as SushiCheckBox
        val asked = mutableListOf<Boolean>()
        // This listener records the requested state and refuses the change, so the first tap
        // leaves the box unchecked.
        box.checkChangeAllowedListener = SushiCheckBox.CheckChangeAllowedListener { asked += it; false }

        strip.performClick()
        assertFalse(box.isChecked)

        box.checkChangeAllowedListener = SushiCheckBox.CheckChangeAllowedListener { true }
        strip.performClick()
        assertTrue(box.isChecked)
        // Only the refused attempt was recorded, asking for true. The second listener allows the
        // change without recording anything.
        assertEquals(listOf(true), asked)
    }

    @Test
    fun `a tap on a text field's end drawable reaches its listener, a tap on the text does not`() {
        val field = SushiTextInputField(context)
        // A 40 by 40 drawable goes at the end of the edit text, and the field is laid out exactly
        // 400 wide, so in left-to-right layout the drawable sits at the right edge.
        field.editText.setCompoundDrawablesRelative(null, null, ColorDrawable().apply { setBounds(0, 0, 40, 40) }, null)
        field.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST))
        field.layout(0, 0, 400, field.measuredHeight)
        var endTaps = 0
        field.setEdgeDrawableClickListener(object : SushiTextInputField.EdgeDrawableClickListener {
            override fun onDrawableStartClicked() {}
            override fun onDrawableEndClicked() { endTaps++ }
        })

        fun tapAt(x: Float) {
            val now = SystemClock.uptimeMillis()
            // A down and an up at the same point and time make a tap.
            field.editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10f, 0))
            field.editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10f, 0))
        }
        // x = 395 is inside the last 40 px of the 400 px width, on the end drawable. x = 100 is on
        // the text. So exactly one end tap is counted.
        tapAt(395f)
        tapAt(100f)

        assertEquals(1, endTaps)
    }
}
