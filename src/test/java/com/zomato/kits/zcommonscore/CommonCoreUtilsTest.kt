/*
 * Checks how CommonCoreUtils looks up settings by tag. Two tags are registered through
 * ZCommonCore.initialize, and then the test asks for an unregistered tag and for texts that were
 * never set. The test depends on registration order, because the unknown tag is expected to
 * resolve to the config registered first.
 */
package com.zomato.kits.zcommonscore

import com.zomato.kits.zcommonscore.init.CoreConfigs
import com.zomato.kits.zcommonscore.init.NCVConfig
import com.zomato.kits.zcommonscore.init.PermissionConfig
import com.zomato.kits.zcommonscore.init.PermissionConfig.PermissionType
import com.zomato.kits.zcommonscore.init.ZCommonCore
import org.junit.Assert.assertEquals
import org.junit.Test

class CommonCoreUtilsTest {

    @Test
    fun `configs are found by tag, an unknown tag falls back to the first, missing texts are empty`() {
        // Only the NCV config is set under "first", so its permission texts stay unset and its
        // never-ask-again message is expected to come back as an empty string rather than null.
        ZCommonCore.initialize("first", CoreConfigs(ncvConfig = NCVConfig(noInternetDrawable = 1)))
        ZCommonCore.initialize("second", CoreConfigs(PermissionConfig(cameraRationale = "camera", storageRequest = "storage")))
        // "unknown" was never registered, so the expected 1 can only come from the "first" config.
        assertEquals(1, CommonCoreUtils.getNcvConfig("unknown")?.noInternetDrawable)
        assertEquals("camera", CommonCoreUtils.getPermissionRationale(PermissionType.CAMERA, "second"))
        assertEquals("storage", CommonCoreUtils.getPermissionRequest(PermissionType.STORAGE, "second"))
        // GET_ACCOUNT has no rationale in the "second" config, and the expected result is an empty
        // string, not null.
        assertEquals("", CommonCoreUtils.getPermissionRationale(PermissionType.GET_ACCOUNT, "second"))
        assertEquals("", CommonCoreUtils.getPermissionNeverAskAgainMsg("first"))
    }
}
