/*
 * Checks under Robolectric that Zoomy.unregister leaves a plain view with no touch listener at
 * all.
 */
package com.zomato.android.zmediakit.viewzoom

import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.zomato.android.zmediakit.viewzoom.zoom.zoomy.Zoomy
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZoomyTest {

    @Test
    fun `unregister takes the zoom touch handling off a view`() {
        val view = View(ApplicationProvider.getApplicationContext())
        // A listener is set first, so a null listener afterwards shows that unregister removed it,
        // not that the view never had one.
        view.setOnTouchListener { _, _ -> true }

        Zoomy.unregister(view)

        assertNull(shadowOf(view).onTouchListener)
    }
}
