package com.zomato.android.zmediakit.photos

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.zomato.android.zmediakit.photos.photos.model.Album
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource
import com.zomato.android.zmediakit.photos.photos.view.SelectMediaActivity
import com.zomato.android.zmediakit.startMediaKit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectMediaActivityTest {

    @Test
    fun `the gallery lists albums and photos from MediaStore and returns the tapped photo`() {
        val app = startMediaKit()
        TestMediaStore.install(TestMediaStore.image(3, "Camera"), TestMediaStore.image(2, "Downloads"), TestMediaStore.image(1, "Camera"))
        val intent = Intent(app, SelectMediaActivity::class.java)
            .putExtra("media_type", "media_type_image")
            .putExtra("source", SelectMediaSource.WRITE_REVIEW)
        val activity = Robolectric.buildActivity(SelectMediaActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("All Photos" to "3 photos", "Camera" to "2 photos", "Downloads" to "1 photos"),
            activity.albumsViewModel.adapter.items.map { (it as Album).name to it.stringForPhotosCount })
        val photos = activity.viewModel.adapter.items.filterIsInstance<Photo>()
        assertEquals((3 downTo 1).map { "content://media/external/images/media/$it" }, photos.map { it.imageUri })

        activity.binding.mediaGrid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.binding.actionButton.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        @Suppress("UNCHECKED_CAST")
        val returned = shadowOf(activity).resultIntent.getSerializableExtra("selected_media_photo_list") as ArrayList<Photo>
        assertEquals(listOf("content://media/external/images/media/3"), returned.map { it.imageUri })
    }
}
