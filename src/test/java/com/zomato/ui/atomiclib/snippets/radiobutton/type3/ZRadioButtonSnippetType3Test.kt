/*
 * Checks that ZRadioButtonSnippetType3 asks its Interaction before accepting a tap. A tap should
 * change the bound ZRadioButton3Data's isSelected only while
 * isRadioButtonSnippet3NewSelectedValueAllowed returns true. An accepted change should be reported
 * to onRadioButtonSnippet3SelectedChanged with the same data instance.
 */
package com.zomato.ui.atomiclib.snippets.radiobutton.type3

import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.data.radiobutton.type3.RadioButton3Data
import com.zomato.ui.atomiclib.data.radiobutton.type3.ZRadioButton3Data
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.init.AtomicKitConfig
import com.zomato.ui.atomiclib.init.AtomicUiKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZRadioButtonSnippetType3Test {

    @Test
    fun `a card tap selects only when the interaction allows it`() {
        // The kit is initialised with the application context, an empty config and no second
        // argument before the snippet is constructed.
        AtomicUiKit.initialize(ApplicationProvider.getApplicationContext(), null, object : AtomicKitConfig {}, "test")
        val data = ZRadioButton3Data.create(RadioButton3Data(id = "cash", titleData = TextData("Cash")))
        // The gate is read on each tap, so flipping this local between clicks changes the outcome
        // without rebuilding the snippet.
        var allowed = false
        var changed: ZRadioButton3Data? = null
        val snippet = ZRadioButtonSnippetType3(
            ContextThemeWrapper(
                ApplicationProvider.getApplicationContext(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
            ),
            interaction = object : ZRadioButtonSnippetType3.Interaction {
                override fun isRadioButtonSnippet3NewSelectedValueAllowed(newIsChecked: Boolean) = allowed
                override fun onRadioButtonSnippet3ButtonClicked(data: ZRadioButton3Data) {}
                override fun onRadioButtonSnippet3SelectedChanged(data: ZRadioButton3Data?) {
                    changed = data
                }
            }
        )
        snippet.setData(data)

        // The gate answers false, so the tap is refused and isSelected must stay false.
        snippet.performClick()
        assertEquals(false, data.isSelected)

        allowed = true
        snippet.performClick()
        assertEquals(true, data.isSelected)
        // assertSame checks that the callback gets the very object passed to setData, not an equal
        // copy.
        assertSame(data, changed)
    }
}
