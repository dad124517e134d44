/*
 * Robolectric tests of the runtime-permission helpers: checking and requesting the camera
 * permission, the rationale and settings dialogs with their listener callbacks, and how storage
 * grant results turn into a StoragePermissionStatus. setUp has to run before each test. It
 * initializes ZCommonCore with the permission texts and AtomicUiKit, and only then builds the
 * activity, because the dialog texts come from the configured PermissionConfig. The listener
 * appends one name per callback to calls, so each test checks both which callbacks fired and in
 * what order. Dialogs are found through Robolectric's latest-dialog shadow and driven by clicking
 * their buttons.
 */
package com.zomato.android.zcommons.permissions

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.zomato.kits.zcommonscore.init.CoreConfigs
import com.zomato.kits.zcommonscore.init.PermissionConfig
import com.zomato.kits.zcommonscore.init.ZCommonCore
import androidx.test.core.app.ApplicationProvider
import com.zomato.ui.atomiclib.init.AtomicKitConfig
import com.zomato.ui.atomiclib.init.AtomicUiKit
import com.zomato.ui.atomiclib.snippets.dialog.ZCustomDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Host activity for the dialogs; the theme is set before super.onCreate so it is in place before
 * anything is inflated, since AppCompat views need an AppCompat-derived theme such as
 * MaterialComponents.
 */
class PermissionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }
}

@RunWith(RobolectricTestRunner::class)
class PermissionChecksTest {
    private lateinit var activity: Activity
    /**
     * Callback names in the order they fired; JUnit makes a new test instance per test method, so
     * the list starts empty each time.
     */
    private val calls = ArrayList<String>()
    private val listener = object : RationaleListener {
        override fun onRetryClicked() { calls += "retry" }
        override fun onIAmSureClicked() { calls += "sure" }
        override fun onSettingsClicked() { calls += "settings" }
        override fun onPermissionAlwaysDenied() { calls += "always denied" }
        override fun onSettingsDialogDismissed() { calls += "dismissed" }
    }

    @Before
    fun setUp() {
        // cameraRequest becomes the rationale dialog's title and cameraRationale its message, as
        // the second test asserts.
        ZCommonCore.initialize("test", CoreConfigs(PermissionConfig(
            neverAgainMessage = "Allow it in settings", cameraRationale = "To scan bills", cameraRequest = "Camera access"
        )))
        AtomicUiKit.initialize(ApplicationProvider.getApplicationContext(), null, object : AtomicKitConfig {}, "test")
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
    }

    /**
     * Makes Robolectric's package manager answer shouldShowRequestPermissionRationale with show
     * for this permission, and only then builds the PermissionDialogInfo from the activity.
     */
    private fun rationaleFor(permission: String, show: Boolean): PermissionDialogInfo {
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(permission, show)
        return PermissionDialogInfo(permission, activity)
    }

    /**
     * Throws ClassCastException if the most recent dialog is not a ZCustomDialog.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as ZCustomDialog

    @Test
    fun `a missing permission is requested and a granted one is reported`() {
        // Camera is not granted at first, so the check returns false and also issues a request
        // with RC_PERM_CAMERA for CAMERA alone; once the application shadow grants it, the same
        // check returns true.
        assertFalse(PermissionChecks.checkCameraPermission(activity))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(PermissionChecks.RC_PERM_CAMERA, request.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(activity.application as Application).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(PermissionChecks.checkCameraPermission(activity))
    }

    @Test
    fun `the rationale shows the configured texts and its buttons ask again or give up`() {
        val info = rationaleFor(Manifest.permission.CAMERA, true)
        assertEquals("Camera access" to "To scan bills", info.title to info.message)
        // 7 is the request code; after the positive button is clicked, the re-request is expected
        // to carry that code.
        PermissionDialogHelper.showRationaleOrSettingsDialog(info, activity, 7, true, listener)
        // Positive button on the rationale asks for the permission again and reports retry; the
        // negative button on a second dialog reports sure.
        latestDialog().viewHolder.positiveTextView.performClick()
        assertEquals(7, shadowOf(activity).lastRequestedPermission.requestCode)
        PermissionDialogHelper.showRationaleOrSettingsDialog(info, activity, 7, true, listener)
        latestDialog().viewHolder.negativeTextView.performClick()
        assertEquals(listOf("retry", "sure"), calls)
    }

    @Test
    fun `after never ask again the user is sent to the app's settings`() {
        // A false rationale answer is the never-ask-again case.
        val info = rationaleFor(Manifest.permission.CAMERA, false)
        // Between these two calls the listener is expected to have heard onPermissionAlwaysDenied,
        // the first entry in calls.
        PermissionDialogHelper.showRationaleOrSettingsDialog(info, activity, 7, false, listener)
        PermissionDialogHelper.showRationaleOrSettingsDialog(info, activity, 7, true, listener)
        // The positive button opens the app's details settings for this package, and the listener
        // hears onSettingsClicked.
        latestDialog().viewHolder.positiveTextView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:${activity.packageName}", intent.dataString)
        assertEquals(listOf("always denied", "settings"), calls)
    }

    @Test
    fun `from Android 13 the gallery needs the media permissions, and granting one of them gives full access`() {
        // With no media permission granted the status is DENIED; a grant map holding only
        // READ_MEDIA_IMAGES as true is enough for FULL.
        assertEquals(StoragePermissionStatus.DENIED, PermissionChecksHelper.checkStoragePermissions(activity))
        assertEquals(StoragePermissionStatus.FULL, PermissionChecksHelper.parseStorageGrantedPermissions(
            mapOf(Manifest.permission.READ_MEDIA_IMAGES to true)))
    }

    @Test
    fun `user selected media give partial access, which the user can widen in the app's settings`() {
        // Only the user-selected grant gives PARTIAL; the same key refused gives DENIED.
        assertEquals(StoragePermissionStatus.PARTIAL, PermissionChecksHelper.parseStorageGrantedPermissions(
            mapOf(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED to true)))
        assertEquals(StoragePermissionStatus.DENIED, PermissionChecksHelper.parseStorageGrantedPermissions(
            mapOf(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED to false)))
        // The third argument becomes the dialog title, and its positive button opens the app's
        // details settings.
        PermissionDialogUiHelper.showManageAccessAlert(activity, "Only the photos you picked", "Manage access")
        assertEquals("Manage access", latestDialog().viewHolder.titleTextView.text.toString())
        latestDialog().viewHolder.positiveTextView.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
