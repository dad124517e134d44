/*
 * Tests ZCheckableStripRadioGroupV2 with ZCheckableStripV2 children: only one strip is checked at
 * a time, and getCheckedId returns -1 when none is. Each test records the group listener's events
 * as (checkedId, isChecked) pairs in arrival order. A strip removed from the group is expected to
 * drop out of the group's tracking.
 */
package com.zomato.ui.atomiclib.molecules

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectionControlsTest {

    private val context: Context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
    )

    @Test
    fun `a radio group of strips keeps one checked and forgets a removed checked strip`() {
        val group = ZCheckableStripRadioGroupV2(context)
        val first = ZCheckableStripV2(context)
        val second = ZCheckableStripV2(context)
        group.addView(first)
        group.addView(second)
        // Holds every listener call, in order, so both the uncheck and the check events from a
        // switch can be inspected.
        val events = mutableListOf<Pair<Int, Boolean>>()
        group.setOnCheckedChangeListener(object : ZCheckableStripRadioGroupV2.OnCheckedChangeListener {
            override fun onCheckedChange(checkableStrip: ZCheckableStripRadioGroupV2, checkedId: Int, isChecked: Boolean) {
                events += checkedId to isChecked
            }
        })

        first.performClick()
        // Clicking the second strip after the first must uncheck the first, which shows up as a
        // (first, false) event.
        second.performClick()

        assertFalse(first.isChecked)
        assertTrue(second.isChecked)
        assertEquals(second.checkableId, group.getCheckedId())
        // The first uncheck event in the list belongs to the first strip.
        assertEquals(first.checkableId to false, events.first { !it.second })
        assertEquals(second.checkableId to true, events.last())

        group.removeView(second)
        // Removing the checked strip resets the group's checked id to -1.
        assertEquals(-1, group.getCheckedId())
        // The removed strip's toggle reaches no listener: the last event is still the earlier
        // (second, true), and the group's id stays -1.
        second.toggle()
        assertEquals(second.checkableId to true, events.last())
        assertEquals(-1, group.getCheckedId())
    }

    @Test
    fun `unchecking the checked strip leaves none checked and each change is told once`() {
        val group = ZCheckableStripRadioGroupV2(context)
        // With selectorType 1, a second click unchecks the strip, as the assertions below expect.
        val strip = ZCheckableStripV2(context, selectorType = 1)
        group.addView(strip)
        val events = mutableListOf<Pair<Int, Boolean>>()
        group.setOnCheckedChangeListener(object : ZCheckableStripRadioGroupV2.OnCheckedChangeListener {
            override fun onCheckedChange(checkableStrip: ZCheckableStripRadioGroupV2, checkedId: Int, isChecked: Boolean) {
                events += checkedId to isChecked
            }
        })

        strip.performClick()
        strip.performClick()

        assertFalse(strip.isChecked)
        assertEquals(-1, group.getCheckedId())
        // Exactly two events arrive for two clicks, so each change is reported once with no
        // duplicates.
        assertEquals(listOf(strip.checkableId to true, strip.checkableId to false), events)
    }
}
