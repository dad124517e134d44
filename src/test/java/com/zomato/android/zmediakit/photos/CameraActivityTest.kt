/*
 * Robolectric tests of CameraActivity without camera hardware. A capture is simulated by posting a
 * success pair to the view model's captureResult, after which the screen shows it in its strip and
 * returns it on save. The other test fills the only free slot and expects the capture to be
 * refused with a toast naming the overall picker limit. Every controller goes into screens, so
 * closeScreens can destroy it after the test.
 */
package com.zomato.android.zmediakit.photos

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.MimeTypeMap
import androidx.recyclerview.widget.RecyclerView
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.photos.photos.view.CameraActivity
import com.zomato.android.zmediakit.photos.photos.view.CameraXPreview
import com.zomato.android.zmediakit.startMediaKit
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {

    private val screens = mutableListOf<ActivityController<CameraActivity>>()

    /** Destroyed screens leave the app's event bus, which later tests share. */
    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    @Test
    fun `a captured photo shows in the strip and save returns its uri`() {
        val app = startMediaKit()
        // Robolectric's MimeTypeMap starts empty; this makes a lookup of the jpg extension give
        // image/jpeg.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg")
        val intent = Intent(app, CameraActivity::class.java)
            .putExtra("media_type", "media_type_image")
            .putExtra(CameraActivity.SHOULD_COPY_TO_GALLERY, false)
        val activity = Robolectric.buildActivity(CameraActivity::class.java, intent).also { screens += it }.setup().get()

        // The click comes first and the capture answer second, the same order as a real shot.
        activity.findViewById<View>(R.id.camera_button).performClick()
        // The camera device answers the capture as CameraXPreview reports it: the saved file's uri.
        val photo = File(activity.filesDir, "Camera_1.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // postValue delivers on the main looper, so the idle below is needed before anything can
        // be checked.
        activity.viewModel!!.captureResult.postValue(CameraXPreview.CAPTURE_RESPONSE_SUCCESS to Uri.fromFile(photo))
        shadowOf(Looper.getMainLooper()).idle()

        // One capture gives one strip item, and the camera button is enabled again for the next
        // shot.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.media_recyclerview).adapter!!.itemCount)
        assertTrue(activity.findViewById<View>(R.id.camera_button).isEnabled)
        // action_text saves: the result carries the capture's file uri under IMAGE_PATHS with
        // RESULT_OK.
        activity.findViewById<View>(R.id.action_text).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(arrayListOf(Uri.fromFile(photo).toString()),
            shadowOf(activity).resultIntent.getStringArrayListExtra(CameraActivity.IMAGE_PATHS))
    }

    @Test
    fun `the camera takes no more than its limit and names the picker's limit in the toast`() {
        val app = startMediaKit()
        val intent = Intent(app, CameraActivity::class.java)
            .putExtra(CameraActivity.IMAGE_LIMIT, 1)
            .putExtra(CameraActivity.MAX_NUMBER_IMAGES, 5)
        val activity = Robolectric.buildActivity(CameraActivity::class.java, intent).also { screens += it }.setup().get()
        // With IMAGE_LIMIT 1, this one selected id leaves no free slot, so the next click is
        // refused.
        activity.viewModel!!.selectedIds.add("file:///taken.jpg")

        activity.findViewById<View>(R.id.camera_button).performClick()

        // The toast names MAX_NUMBER_IMAGES (5), not IMAGE_LIMIT (1).
        assertEquals("You can select up to 5 items", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.findViewById<View>(R.id.camera_button).isEnabled)
    }
}
