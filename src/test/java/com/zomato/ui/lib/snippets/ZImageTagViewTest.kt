/*
 * Checks ZImageTagView.setImageTagDataWithPadding through three bindings of one view. A tag with
 * text is shown with that text, a tag with neither text nor image hides the whole view, and a tag
 * with only a prefix image shows the view again while its text view stays hidden.
 */
package com.zomato.ui.lib.snippets

import android.app.Activity
import android.view.View
import com.zomato.ui.atomiclib.data.TagData
import com.zomato.ui.atomiclib.data.image.ImageData
import com.zomato.ui.atomiclib.data.text.TextData
import com.zomato.ui.atomiclib.init.AtomicUiKit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZImageTagViewTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(com.zomato.ui.snippet.commons.R.style.Theme_Sushi) }
        .also { AtomicUiKit.context = it.applicationContext }

    @Test
    fun `a tag shows its text, hides when it has neither text nor image, and shows again with an image`() {
        val tag = ZImageTagView(activity)
        tag.setImageTagDataWithPadding(TagData(tagText = TextData("Bestseller")))
        assertEquals(View.VISIBLE, tag.visibility)
        assertEquals("Bestseller", tag.text.text.toString())

        // Empty TagData hides the whole tag, not just its text.
        tag.setImageTagDataWithPadding(TagData())
        assertEquals(View.GONE, tag.visibility)

        tag.setImageTagDataWithPadding(TagData(prefixImage = ImageData(url = "https://img.example/x.png")))
        assertEquals(View.VISIBLE, tag.visibility)
        // The view reappears for the image, but its text view stays gone because there is no text.
        assertEquals(View.GONE, tag.text.visibility)
    }
}
