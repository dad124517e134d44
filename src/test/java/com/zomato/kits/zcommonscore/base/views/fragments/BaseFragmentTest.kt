/*
 * Robolectric tests for BaseFragment and BaseBottomSheetProviderFragment, hosted by
 * ProvidingActivity, which implements Provider and answers only requests for String. The first
 * test attaches a plain child fragment. It checks that requests pass up to the host, and that a
 * host unable to propagate back presses is reported as a throwable before the fragment's
 * breadcrumbs. The second test shows a bottom sheet and checks its back handling, navigation bar
 * colour and lookups through the host.
 */
package com.zomato.kits.zcommonscore.base.views.fragments

import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zomato.kits.zcommonscore.RecordingCommunicator
import com.zomato.kits.zcommonscore.base.interfaces.BackPressConsumer
import com.zomato.kits.zcommonscore.base.interfaces.BottomSheetBackPressConsumer
import com.zomato.kits.zcommonscore.base.interfaces.Provider
import com.zomato.kits.zcommonscore.init.CoreConfigs
import com.zomato.kits.zcommonscore.init.ZCommonCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

class ProvidingActivity : AppCompatActivity(), Provider {
    override fun onCreate(savedInstanceState: Bundle?) {
        // A MaterialComponents theme is used because the bottom sheet dialog resolves Material
        // attributes.
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> get(clazz: Class<T>): T? = if (clazz == String::class.java) "from activity" as T else null
}

class ChildFragment : BaseFragment(), BackPressConsumer {
    /**
     * Implementing BackPressConsumer makes the base fragment look for a parent that propagates
     * back presses. ProvidingActivity is not one, which produces the throwable the first test
     * expects.
     */
    override fun onBackPress() = false
}

class Sheet : BaseBottomSheetProviderFragment(), BottomSheetBackPressConsumer {
    var backPresses = 0
    override fun onBottomSheetBackPress() { backPresses++ }
    /**
     * A bare FrameLayout gives the sheet a view without a layout resource.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = FrameLayout(inflater.context)
}

@RunWith(RobolectricTestRunner::class)
class BaseFragmentTest {

    @Test
    fun `a fragment gets what it asks for from its parent and reports a parent that cannot propagate back presses`() {
        val communicator = RecordingCommunicator()
        // The recorder is registered before the fragment is added, so the error report and
        // breadcrumbs from attaching are all captured.
        ZCommonCore.initialize("test", CoreConfigs(), communicator)
        val controller = Robolectric.buildActivity(ProvidingActivity::class.java).setup()
        val activity = controller.get()
        val fragment = ChildFragment()
        // commitNow attaches the fragment synchronously, so the parent check and breadcrumbs have
        // already happened when the assertions run.
        activity.supportFragmentManager.beginTransaction().add(fragment, "child").commitNow()
        assertEquals("from activity", fragment.get(String::class.java))
        // Int::class.java is the primitive int class, not String, so the host answers null.
        assertNull(fragment.get(Int::class.java))
        // The throwable is reported first, ahead of the ATTACHED and RESUMED breadcrumbs.
        assertEquals("throwable:Parent ProvidingActivity of ChildFragment should be a BackPressPropagator", communicator.events[0])
        assertEquals(listOf("FRAGMENT:ATTACHED", "FRAGMENT:RESUMED"), communicator.events.drop(1))
        controller.pause().stop().destroy()
    }

    @Test
    fun `a bottom sheet styles its navigation bar, asks its host and keeps back presses for itself`() {
        val controller = Robolectric.buildActivity(ProvidingActivity::class.java).setup()
        val activity = controller.get()
        val sheet = Sheet()
        sheet.show(activity.supportFragmentManager, "sheet")
        // show commits asynchronously, and idling the main looper is what actually creates the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        sheet.dialog!!.onBackPressed()
        assertEquals(1, sheet.backPresses)
        assertTrue(sheet.dialog!!.isShowing)
        assertEquals(Color.WHITE, sheet.dialog!!.window!!.navigationBarColor)
        assertEquals("from activity", sheet.get(String::class.java))
        controller.pause().stop().destroy()
    }
}
