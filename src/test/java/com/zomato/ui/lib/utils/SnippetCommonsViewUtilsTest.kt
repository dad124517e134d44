/*
 * Checks View.setContainerViewData, which gives a view a GradientDrawable background from a solid
 * colour or a gradient. shouldShowMargin adds base spacing as padding, and binding without it sets
 * the padding back to 0. Null data removes the background and sets elevation to 0.
 */
package com.zomato.ui.lib.utils

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.zomato.ui.atomiclib.data.ColorData
import com.zomato.ui.atomiclib.data.GradientColorData
import com.zomato.ui.lib.data.ContainerViewData
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SnippetCommonsViewUtilsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .apply { setTheme(com.zomato.ui.snippet.commons.R.style.Theme_Sushi) }
    private val view = View(activity)
    /**
     * The base spacing in pixels, the padding expected when shouldShowMargin is true.
     */
    private val base = activity.resources.getDimensionPixelSize(com.zomato.ui.snippet.commons.R.dimen.sushi_spacing_base)

    @Test
    fun `a container gets its colour or gradient, its margin as padding, and null data clears it`() {
        view.setContainerViewData(ContainerViewData(bgColor = ColorData(hex = "#FF0000"), shouldShowMargin = true))
        assertEquals(base, view.paddingTop)
        // The colour "#FF0000" is read back as opaque red, 0xFFFF0000.
        assertEquals(0xFFFF0000.toInt(), (view.background as GradientDrawable).color?.defaultColor)

        val gradient = GradientColorData(colors = listOf(ColorData(hex = "#000000"), ColorData(hex = "#FFFFFF")))
        // This binding has no margin flag, so the padding from the first binding must go back to
        // 0.
        view.setContainerViewData(ContainerViewData(gradientColorData = gradient))
        assertArrayEquals(intArrayOf(0xFF000000.toInt(), 0xFFFFFFFF.toInt()), (view.background as GradientDrawable).colors)
        assertEquals(0, view.paddingTop)

        // Null clears what the earlier bindings set.
        view.setContainerViewData(null)
        assertNull(view.background)
        assertTrue(view.elevation == 0f)
    }
}
