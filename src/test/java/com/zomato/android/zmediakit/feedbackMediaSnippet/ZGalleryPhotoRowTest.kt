/*
 * A Robolectric test that ZGalleryPhotoRow lists the photos it is given and gives its add tile and
 * its photo tiles the same width. The kits are started first, and the theme is set on the activity
 * before setup so the row inflates under AppTheme.
 */
package com.zomato.android.zmediakit.feedbackMediaSnippet

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zomato.android.zmediakit.R
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.android.zmediakit.startMediaKit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZGalleryPhotoRowTest {

    @Test
    fun `the row shows its photos in tiles sized for the allowed count beside the add tile`() {
        startMediaKit()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val row = ZGalleryPhotoRow(activity)
        activity.setContentView(row)

        row.setData(GalleryPhotoRowData(arrayListOf(Photo("file:///a.jpg"), Photo("file:///b.jpg")), 3))
        // Runs the posted main-looper work so the adapter binds and the tile layout params are
        // applied before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        val photos = row.findViewById<RecyclerView>(R.id.photos_recyclerview)
        assertEquals(2, photos.adapter!!.itemCount)
        val addTile = row.findViewById<View>(R.id.add_photo_container)
        val res = activity.resources
        // Four tiles share the screen width minus three base and three macro spacings; for
        // example, width 1080 with spacings 16 and 4 gives (1080 − 48 − 12) / 4 = 255, and toInt
        // truncates any fraction.
        val expected = ((res.displayMetrics.widthPixels - 3 * res.getDimension(R.dimen.sushi_spacing_base) -
            3 * res.getDimension(R.dimen.sushi_spacing_macro)) / 4).toInt()
        assertEquals(expected, addTile.layoutParams.width)
        assertEquals(expected, photos.getChildAt(0).findViewById<View>(R.id.image_container).layoutParams.width)
    }
}
