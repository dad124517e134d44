/*
 * Checks that a second ZMediaKit.initialize passing a null communicator keeps the communicator
 * from the first call, while the context stays the application passed in.
 */
package com.zomato.android.zmediakit.init

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZMediaKitTest {

    @Test
    fun `initialize keeps the host's communicator when a later call brings none`() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val communicator = object : ZMediaKitCommunicator {}

        ZMediaKit.initialize(app, communicator)
        // The null here must not overwrite the earlier communicator; assertSame checks the very
        // same object survives.
        ZMediaKit.initialize(app, null)

        assertTrue(ZMediaKit.isCommunicatorInitialised)
        assertSame(communicator, ZMediaKit.communicator)
        assertSame(app, ZMediaKit.context)
    }
}
