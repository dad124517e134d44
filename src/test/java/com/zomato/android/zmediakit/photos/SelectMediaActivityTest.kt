/*
 * Robolectric tests of SelectMediaActivity over TestMediaStore rows: album listing, selection and
 * its limits, handing a photo upload to the host communicator, the permission layout, and the
 * camera tile. start grants the media read permissions, builds the activity through setup, idles
 * the main looper and records the controller for closeScreens. In the grid, position 0 holds the
 * camera tile and photos follow newest first, so position 1 is the newest photo.
 */
package com.zomato.android.zmediakit.photos

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.zomato.android.zmediakit.photos.photos.model.Album
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource
import com.zomato.android.zmediakit.photos.photos.view.CameraActivity
import com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity
import com.zomato.android.zmediakit.startMediaKit
import android.os.Bundle
import android.view.View
import com.zomato.android.zcommons.permissions.StoragePermissionStatus
import com.zomato.android.zmediakit.init.ZMediaKitCommunicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowToast
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class SelectMediaActivityTest {

    private val screens = mutableListOf<ActivityController<SelectMediaActivity>>()

    /** The shared MediaStore repository is let go once no screen watches it. */
    @After
    fun closeScreens() = screens.forEach { it.pause().stop().destroy() }

    private fun start(intent: Intent): SelectMediaActivity {
        // The user has let the gallery read photos and videos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val activity = Robolectric.buildActivity(SelectMediaActivity::class.java, intent).also { screens += it }.setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun `the gallery lists albums and photos from MediaStore and returns the tapped photo`() {
        val app = startMediaKit()
        // Ids 3 and 1 are in Camera and 2 in Downloads.
        TestMediaStore.install(TestMediaStore.image(3, "Camera"), TestMediaStore.image(2, "Downloads"), TestMediaStore.image(1, "Camera"))
        val intent = Intent(app, SelectMediaActivity::class.java)
            .putExtra("media_type", "media_type_image")
            .putExtra("source", SelectMediaSource.WRITE_REVIEW)
        val activity = start(intent)

        // All Photos comes first with every row, then one album per bucket; the count text says
        // photos even for one.
        assertEquals(listOf("All Photos" to "3 photos", "Camera" to "2 photos", "Downloads" to "1 photos"),
            activity.albumsViewModel.adapter.getItems().map { (it as Album).name to it.stringForPhotosCount })
        val photos = activity.viewModel.adapter.getItems().filterIsInstance<Photo>()
        // The grid's photos are the image uris built from the ids, newest first.
        assertEquals((3 downTo 1).map { "content://media/external/images/media/$it" }, photos.map { it.imageUri })

        // Position 1 is photo 3; the action button then returns just that photo with RESULT_OK.
        activity.binding.mediaGrid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.binding.actionButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        @Suppress("UNCHECKED_CAST")
        val returned = shadowOf(activity).resultIntent.getSerializableExtra("selected_media_photo_list") as ArrayList<Photo>
        assertEquals(listOf("content://media/external/images/media/3"), returned.map { it.imageUri })
    }

    /**
     * Only Int and String extra values are handled; any other type fails the String cast. The
     * communicator is passed to startMediaKit so a test can watch the host's hooks.
     */
    private fun openGallery(vararg extras: Pair<String, Any>, communicator: ZMediaKitCommunicator = object : ZMediaKitCommunicator {}): SelectMediaActivity {
        val app = startMediaKit(communicator)
        val intent = Intent(app, SelectMediaActivity::class.java)
        extras.forEach { (key, value) -> if (value is Int) intent.putExtra(key, value) else intent.putExtra(key, value as String) }
        return start(intent)
    }

    /**
     * findViewHolderForAdapterPosition gives null for a tile that is not laid out, and the !! then
     * throws.
     */
    private fun SelectMediaActivity.tapTile(position: Int) =
        binding.mediaGrid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    @Test
    fun `a tile past the selection limit or a video longer than allowed is not selected`() {
        // Tile 1 is the 45-second video (45 000 ms), tiles 2 and 3 are images 2 and 1.
        TestMediaStore.install(TestMediaStore.video(3, "Camera", 45_000), TestMediaStore.image(2, "Camera"), TestMediaStore.image(1, "Camera"))
        val activity = openGallery("media_type" to "media_type_image_and_video", "maximum_media_select_limit" to 1)

        // The video is over 30 seconds, so it gets a toast and is not selected; image 2 then takes
        // the only slot, and image 1 is refused with the limit toast.
        activity.tapTile(1)
        assertEquals("Videos can be at most 30 seconds long", ShadowToast.getTextOfLatestToast())
        activity.tapTile(2)
        activity.tapTile(3)
        assertEquals("You can select up to 1 items", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("content://media/external/images/media/2"),
            activity.viewModel.repository.getSelectedMedia()!!.map { it.imageUri })
        assertEquals("1 item selected", activity.binding.selectedCountText.text.toString())
    }

    @Test
    fun `a photo upload goes to the host's selected-media screen with its selection`() {
        // No source extra is set, yet the bundle handed to the host is expected to carry
        // PHOTO_UPLOAD.
        TestMediaStore.install(TestMediaStore.image(1, "Camera"))
        var opened: Bundle? = null
        // The override records the bundle instead of opening a screen.
        val activity = openGallery("media_type" to "media_type_image", communicator = object : ZMediaKitCommunicator {
            override fun openSelectedMediaActivity(activity: Activity, bundle: Bundle, isForResult: Boolean) { opened = bundle }
        })

        activity.tapTile(1)
        activity.binding.actionButton.performClick()

        // The gallery stays open after handing the selection to the host.
        assertFalse(activity.isFinishing)
        assertEquals(SelectMediaSource.PHOTO_UPLOAD, opened!!.getSerializable("source"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("content://media/external/images/media/1"),
            (opened!!.getSerializable("selected_media_photo_list") as ArrayList<Photo>).map { it.imageUri })
    }

    @Test
    fun `denied storage access shows the permission layout instead of the grid`() {
        TestMediaStore.install()
        val activity = openGallery("media_type" to "media_type_image")

        // The status is set directly on the view model, with no permission request; the layout is
        // expected to switch without idling the looper.
        activity.viewModel.permissionStatus.value = StoragePermissionStatus.DENIED

        assertEquals(View.VISIBLE, activity.binding.permissionLayout.visibility)
        assertEquals(View.GONE, activity.binding.mediaGrid.visibility)
    }

    @Test
    fun `the camera tile opens the camera for the free slots and its capture joins the selection`() {
        TestMediaStore.install(TestMediaStore.image(1, "Camera"))
        // Called here to get the application for the grant; openGallery starts the kit again. The
        // grant lets the camera tile open the camera directly.
        shadowOf(startMediaKit()).grantPermissions(Manifest.permission.CAMERA)
        val activity = openGallery("media_type" to "media_type_image", "maximum_media_select_limit" to 3)
        // Selecting photo 1 first takes one of the three slots.
        activity.tapTile(1)

        activity.tapTile(0)
        val camera = shadowOf(activity).nextStartedActivityForResult
        // Free slots are 3 − 1 = 2, while MAX_NUMBER_IMAGES carries the full limit of 3.
        assertEquals(2, camera.intent.getIntExtra(CameraActivity.IMAGE_LIMIT, 0))
        assertEquals(3, camera.intent.getIntExtra(CameraActivity.MAX_NUMBER_IMAGES, 0))
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(CameraActivity.IMAGE_PATHS, arrayListOf("file:///captured.jpg")))

        // The capture is appended after the existing selection, and the count text moves to two.
        assertEquals(listOf("content://media/external/images/media/1", "file:///captured.jpg"),
            activity.viewModel.repository.getSelectedMedia()!!.map { it.imageUri })
        assertEquals("2 photos selected", activity.binding.selectedCountText.text.toString())
    }
}
