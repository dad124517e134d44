/*
 * Checks where the root of a generated view binding ends up. A layout inflated with the
 * two-argument inflate(inflater, parent) puts its views straight into the parent, so the parent is
 * the binding's root. A plain layout keeps its own root view, which is added to the parent when
 * attachToParent is true.
 */
package com.zomato.ui.snippet.commons.databinding

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.snippet.commons.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonsBindingTest {

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a merge layout's binding is rooted at the parent it filled`() {
        val parent = FrameLayout(context)
        val binding = RatingTextSwitcherBinding.inflate(LayoutInflater.from(context), parent)
        assertSame(parent, binding.root)
        // The inflated child is found in the parent itself, since no wrapping view was created.
        assertNotNull(parent.findViewById<View>(R.id.rating_text_view))
    }

    @Test
    fun `a plain layout's binding is rooted at its own view, attached on request`() {
        val parent = FrameLayout(context)
        val binding = LayoutEmptySpaceBinding.inflate(LayoutInflater.from(context), parent, true)
        assertSame(parent, binding.root.parent)
    }
}
