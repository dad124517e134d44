/*
 * Checks how a multi-select dropdown snippet keeps data.finalSelectionMap, a map from dropdown id
 * to the ids of its checked children. Data is parsed from JSON with only @Expose fields, a preset
 * check is counted as soon as setData runs, and later taps add or remove child ids in tap order. A
 * dropdown whose children are all unchecked is removed from the map entirely rather than kept with
 * an empty list.
 */
package com.zomato.ui.lib.organisms.snippets.checkbox.typedropdown

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.gson.GsonBuilder
import com.zomato.ui.atomiclib.atom.ZCheckBox
import com.zomato.ui.atomiclib.init.AtomicUiKit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZMultiSelectDropdownCheckboxSnippetTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(com.zomato.ui.snippet.commons.R.style.Theme_Sushi) }
        .also { AtomicUiKit.context = it.applicationContext }

    /**
     * Walks the view tree depth first and collects every ZCheckBox in layout order; a ZCheckBox
     * matches before the ViewGroup case, so it is returned without looking at its children.
     */
    private fun View.checkBoxes(): List<ZCheckBox> = when (this) {
        is ZCheckBox -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).checkBoxes() }
        else -> emptyList()
    }

    @Test
    fun `child checks gather under their dropdown and an emptied dropdown leaves the selection`() {
        // Only @Expose fields are read, so the JSON is parsed through the data class's annotated
        // fields.
        val data = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(
            """{"id":"m","items":[{"id":"d1","parent_checkbox":{"id":"p","title":{"text":"Veg"}},
               "child_checkboxes":[{"id":"c1","title":{"text":"Paneer"},"checkbox":{"is_checked":true}},{"id":"c2","title":{"text":"Tofu"},"checkbox":{}}]}]}""",
            ZMultiSelectDropdownCheckboxSnippetData::class.java,
        )
        val snippet = ZMultiSelectDropdownCheckboxSnippet(activity)
        snippet.setData(data)
        // c1 is checked in the JSON, so setData alone puts it in the map.
        assertEquals(mapOf("d1" to listOf("c1")), data.finalSelectionMap)

        // The first box is the parent's; the children follow in order.
        val (_, paneer, tofu) = snippet.checkBoxes()
        // Adds c2 after c1, in the order the boxes were ticked.
        tofu.performClick()
        assertEquals(mapOf("d1" to listOf("c1", "c2")), data.finalSelectionMap)

        paneer.performClick()
        tofu.performClick()
        // Unchecking both children removes the "d1" key instead of leaving "d1" mapped to an empty
        // list.
        assertEquals(emptyMap<String, List<String>>(), data.finalSelectionMap)
    }
}
