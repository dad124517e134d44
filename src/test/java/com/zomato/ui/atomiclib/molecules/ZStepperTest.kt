/*
 * Tests ZStepper through its child views: the count text, which buttons are visible, and the click
 * listeners that report to ZStepperInterface. The recorder appends each callback name to `calls`.
 * JUnit creates a fresh test instance per method, so every test starts with an empty list. The
 * tests cover the default counting mode, the title shown at zero, the binary count type, the
 * disabled state, and the first version chosen through the stepper_version attribute.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.graphics.Color
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZStepperTest {

    private val context: Context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
    )

    /**
     * Holds the name of each callback in the order the stepper fired them.
     */
    private val calls = mutableListOf<String>()
    private val recorder = object : ZStepper.ZStepperInterface {
        override fun onDecrement() { calls += "decrement" }
        override fun onIncrement() { calls += "increment" }
        override fun onIncrementFail() { calls += "fail" }
    }

    /**
     * Looks up a child by id as a TextView; every id passed in is expected to be one.
     */
    private fun ZStepper.view(id: Int): TextView = findViewById(id)

    @Test
    fun `stepper shows its count and reports taps, an increment at the maximum as a failure`() {
        val stepper = ZStepper(context)
        stepper.setStepperInterface(recorder)
        // The maximum is set before the count, so the count of 1 sits below a maximum of 2.
        stepper.setMaxCount(2)
        stepper.setCount(1)
        assertEquals("1", stepper.view(R.id.stepper_count).text.toString())
        assertEquals(View.VISIBLE, stepper.view(R.id.stepper_decrement).visibility)

        // Below the maximum, increment reports an increment and decrement reports a decrement.
        // Once setCount(2) reaches the maximum, the next increment reports a failure instead.
        stepper.view(R.id.stepper_increment).performClick()
        stepper.view(R.id.stepper_decrement).performClick()
        stepper.setCount(2)
        stepper.view(R.id.stepper_increment).performClick()

        assertEquals(listOf("increment", "decrement", "fail"), calls)
        // The count stays at the 2 set directly, so the failed increment changed nothing.
        assertEquals(2, stepper.getCount())
    }

    @Test
    fun `at zero the stepper shows its title and a tap on it increments`() {
        val stepper = ZStepper(context)
        stepper.setStepperInterface(recorder)
        // The count is left at its starting 0, so the count view shows the title and the increment
        // button is hidden.
        stepper.setStepperTitle("Add")

        val title = stepper.view(R.id.stepper_count)
        assertEquals("Add", title.text.toString())
        assertEquals(View.GONE, stepper.view(R.id.stepper_increment).visibility)
        (title.parent as View).performClick()

        // The tap on the count view's parent container is reported as a single increment.
        assertEquals(listOf("increment"), calls)
    }

    @Test
    fun `a binary stepper shows added without buttons, and a disabled one reports taps as increments`() {
        val stepper = ZStepper(context)
        stepper.setStepperInterface(recorder)
        // At count 1, a binary stepper shows the "added" string in place of a number and hides the
        // increment button.
        stepper.setCountType(ZStepper.CountType.BINARY)
        stepper.setCount(1)
        assertEquals(context.getString(R.string.stepper_added), stepper.view(R.id.stepper_count).text.toString())
        assertEquals(View.GONE, stepper.view(R.id.stepper_increment).visibility)

        // Even when disabled, a tap on the container is reported as an increment, not as a
        // failure.
        stepper.disableStepper()
        (stepper.view(R.id.stepper_count).parent as View).performClick()

        assertEquals(listOf("increment"), calls)
    }

    @Test
    fun `the first version caps a binary stepper at one`() {
        // The stepper_version attribute set to "1" selects the first version's behaviour and
        // layout.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.stepper_version, "1").build()
        val stepper = ZStepper(context, attrs)
        stepper.setStepperInterface(recorder)
        stepper.setCountType(ZStepper.CountType.BINARY)
        // Asks for a maximum of 5, but the first version caps a binary stepper at 1, as the
        // maxCount assertion shows.
        stepper.setMaxCount(5)
        stepper.setCount(1)

        // Calls the increment listener directly. At the capped count of 1, this reports a failure.
        stepper.incrementClickListener.onClick(stepper)

        assertEquals(1, stepper.maxCount)
        assertEquals(listOf("fail"), calls)
    }

    @Test
    fun `the first version shows its non-zero colours and takes the active state given with a count`() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.stepper_version, "1").build()
        val stepper = ZStepper(context, attrs)
        // Sets the four non-zero colours to red, with the last argument null.
        stepper.setEnabledNonZeroColorConfig(Color.RED, Color.RED, Color.RED, Color.RED, null)
        stepper.setCount(2, ZStepper.ActiveState.ENABLED, ZStepper.CountType.INFINITE)
        // With the count at 2 and the stepper enabled, the first version's remove button takes the
        // configured text colour.
        assertEquals(Color.RED, stepper.view(R.id.button_remove).currentTextColor)

        // The active state comes from the argument given alongside the count, so the same count
        // with DISABLED leaves the stepper disabled.
        stepper.setCount(2, ZStepper.ActiveState.DISABLED, ZStepper.CountType.INFINITE)
        assertEquals(ZStepper.ActiveState.DISABLED, stepper.getActiveState())
    }
}
