/*
 * Robolectric tests for the vernacular string layer. A VernacStringsProvider that knows one
 * resource name is plugged into a wrapped context and into the TextView inflater factory. A third
 * test checks the locale a screen context gets when language support is turned off. Names the
 * provider does not know return null, and in that case the app's own resource string is expected.
 */
package com.zomato.kits.zcommonscore.vernac

import android.content.Context
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zomato.kits.zcommonscore.R
import com.zomato.kits.zcommonscore.init.CoreConfigs
import com.zomato.kits.zcommonscore.init.VernacConfig
import com.zomato.kits.zcommonscore.init.ZCommonCore
import com.zomato.kits.zcommonscore.vernac.contextwrapper.VernacContextWrapper
import com.zomato.kits.zcommonscore.vernac.contextwrapper.VernacStringsProvider
import com.zomato.kits.zcommonscore.vernac.layoutinflator.VernacTextViewInflaterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class VernacContextWrapperTest {
    private val base = ApplicationProvider.getApplicationContext<Context>()
    private val provider = object : VernacStringsProvider {
        // Lookup is by the resource entry name, not by id. The locale argument is ignored by this
        // provider.
        override fun getVernacString(resName: String, locale: Locale) =
            if (resName == "add_photo") "फ़ोटो जोड़ें" else null
    }

    @Test
    fun `a wrapped context reads vernac strings by name and falls back to the app's own`() {
        val context = VernacContextWrapper.wrap(base, provider)
        assertEquals("फ़ोटो जोड़ें", context.getString(R.string.add_photo))
        assertEquals("OK", context.getString(R.string.ok))
        // Wrapping a context that is already wrapped returns the same instance, so repeated calls
        // do not stack wrappers.
        assertSame(context, VernacContextWrapper.wrapIfNotWrapped(context, provider))
    }

    @Test
    fun `inflated text views get the vernac string of their text resource`() {
        // The text is given as a resource reference, which the factory has to map to the name
        // "add_photo" before asking the provider.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "@string/add_photo").build()
        val view = VernacTextViewInflaterFactory(provider).onCreateView("TextView", base, attrs) as TextView
        assertEquals("फ़ोटो जोड़ें", view.text.toString())
    }

    @Test
    fun `with language support off a screen's context is pinned to English, keeping the country`() {
        val default = Locale.getDefault()
        // The default locale is replaced for this test and restored at the end. With support off,
        // the language is expected to become English while the country IN is kept.
        Locale.setDefault(Locale("hi", "IN"))
        ZCommonCore.initialize("english only", CoreConfigs(vernacConfig = VernacConfig(isLanguageSupportEnabled = false)))
        val context = LangConfiguredContextUtils.createConfigurationContext(base, "english only")
        assertEquals(Locale("en", "IN"), context.resources.configuration.locales[0])
        Locale.setDefault(default)
    }
}
