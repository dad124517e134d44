/*
 * Opens V2SelectMediaActivity for the CHAT source with limits of one, where it shows
 * MediaSourceSelectionSheet under the tag SelectMediaSourceFragment. Each test clicks one sheet
 * option, takes the activity started for a result from the Robolectric shadow, and feeds a result
 * back. It then expects the picker to hand the chosen uri strings to the caller under
 * selected_media_string_list with RESULT_OK. The main looper is idled after each step so posted
 * work and fragment transactions have run.
 */
package com.zomato.android.zmediakit.mediapicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.zomato.android.zmediakit.mediapicker.view.MediaSourceSelectionSheet
import com.zomato.android.zmediakit.mediapicker.view.V2SelectMediaActivity
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource
import com.zomato.android.zmediakit.photos.photos.view.CameraActivity
import com.zomato.android.zmediakit.startMediaKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class V2SelectMediaActivityTest {

    private fun openPicker(): V2SelectMediaActivity {
        val app = startMediaKit()
        // The source is put both through getPhotoPickIntent and again as a plain extra, next to
        // the preview flag and a minimum and maximum of one.
        val intent = V2SelectMediaActivity.getPhotoPickIntent(app, SelectMediaSource.CHAT)
            .putExtra("source", SelectMediaSource.CHAT)
            .putExtra("SHOW_PREVIEW", true)
            .putExtra("maximum_media_select_limit", 1)
            .putExtra("minimum_media_select_limit", 1)
        val activity = Robolectric.buildActivity(V2SelectMediaActivity::class.java, intent).setup().get()
        // Lets the sheet's fragment transaction commit so findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun `gallery chosen in the source sheet opens the photo picker and its pick goes back to chat`() {
        val activity = openPicker()
        val sheet = activity.supportFragmentManager.findFragmentByTag("SelectMediaSourceFragment") as MediaSourceSelectionSheet
        sheet.binding.galleryOptionContainer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivityForResult removes the request from the shadow's queue; its intent is
        // passed to receiveResult so the result reaches the matching request.
        val picker = shadowOf(activity).nextStartedActivityForResult
        // A photo-picker content uri; the picker result carries it as the intent's data.
        val picked = Uri.parse("content://media/picker/0/com.android.providers.media.photopicker/media/7")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        shadowOf(Looper.getMainLooper()).idle()

        // One pick fills the limit of one, so the picker finishes at once and returns the uri's
        // string form.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(arrayListOf(picked.toString()),
            shadowOf(activity).resultIntent.getStringArrayListExtra("selected_media_string_list"))
    }

    @Test
    fun `camera chosen in the source sheet opens the camera for the free slots and its capture goes back to chat`() {
        val activity = openPicker()
        // Granted before the click, so the camera option starts CameraActivity directly instead of
        // asking for the permission.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)

        val sheet = activity.supportFragmentManager.findFragmentByTag("SelectMediaSourceFragment") as MediaSourceSelectionSheet
        sheet.binding.cameraOptionContainer.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, camera.intent.component!!.className)
        // IMAGE_LIMIT is the free slots: a limit of 1 with nothing selected leaves 1.
        assertEquals(1, camera.intent.getIntExtra(CameraActivity.IMAGE_LIMIT, 0))
        // CameraActivity reports captures as uri strings under IMAGE_PATHS, and the picker passes
        // them on unchanged.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(CameraActivity.IMAGE_PATHS, arrayListOf("file:///captured.jpg")))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(arrayListOf("file:///captured.jpg"),
            shadowOf(activity).resultIntent.getStringArrayListExtra("selected_media_string_list"))
    }
}
