/*
 * Checks how ResourceThemeResolver resolves colours and fonts from theme attributes, comparing a
 * Sushi-themed context with the bare application context. A colour that cannot be resolved, from a
 * null context or from an unthemed one, comes back as Color.TRANSPARENT. A font attribute the
 * theme does not set gives null.
 */
package com.zomato.sushilib.utils.theme

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.zomato.sushilib.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourceThemeResolverTest {

    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * The same application context wrapped in Theme_Sushi. The tests compare the two to show that
     * the values come from the theme.
     */
    private val themed: Context = ContextThemeWrapper(app, R.style.Theme_Sushi)

    @Test
    fun `theme colours resolve from literals and references, and a missing one is transparent`() {
        assertEquals(Color.parseColor("#FFFFFFFF"), ResourceThemeResolver.getThemedColorFromAttr(themed, R.attr.color_surface_primary))
        assertEquals(Color.parseColor("#FFEF4F5F"), ResourceThemeResolver.getThemedColorFromAttr(themed, R.attr.themeColor500))
        // colorPrimary is a reference to a colour resource in the material theme
        assertNotEquals(Color.TRANSPARENT, ResourceThemeResolver.getThemedColorFromAttr(themed, com.google.android.material.R.attr.colorPrimary))
        // the bare application theme sets no design-system colours
        assertEquals(Color.TRANSPARENT, ResourceThemeResolver.getThemedColorFromAttr(app, R.attr.color_surface_primary))
        assertEquals(Color.TRANSPARENT, ResourceThemeResolver.getThemedColorFromAttr(null, R.attr.color_surface_primary))
        // getColor also returns transparent for a null context, but with a themed context it
        // yields the colour resource's value.
        assertEquals(Color.TRANSPARENT, ResourceThemeResolver.getColor(null, R.color.sushi_yellow_700))
        assertEquals(Color.parseColor("#FFDB9A00"), ResourceThemeResolver.getColor(themed, R.color.sushi_yellow_700))
    }

    @Test
    fun `fonts come from the theme's font attributes, and none without them`() {
        val icon = ResourceThemeResolver.getThemedFontFromAttr(themed, R.attr.fontFamilyIcon)
        assertNotNull(icon)
        // Differing from Typeface.DEFAULT shows that a font was actually loaded, not the default
        // typeface.
        assertNotEquals(Typeface.DEFAULT, icon)
        // The unthemed application context has no icon font attribute, so null is expected.
        assertNull(ResourceThemeResolver.getThemedFontFromAttr(app, R.attr.fontFamilyIcon))
    }
}
