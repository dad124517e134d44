/*
 * Checks CommandObj.isValid: it is true with a non-empty command and a model, and false for the
 * no-argument constructor, an empty command, or a null model.
 */
package com.ttlock.ttlock_flutter.model

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommandObjTest {

    @Test
    fun `valid only with a non-empty command and a model`() {
        assertTrue(CommandObj("unlock", TtlockModel()).isValid)
        assertFalse(CommandObj().isValid)
        assertFalse(CommandObj("", TtlockModel()).isValid)
        assertFalse(CommandObj("unlock", null).isValid)
    }
}
