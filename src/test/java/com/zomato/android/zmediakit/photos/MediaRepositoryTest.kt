/*
 * Tests MediaRepository against TestMediaStore rows. One test checks how the grid list is padded
 * with placeholders, with and without the camera tile. The other restores a selection before
 * loading and expects it to be matched by media id once the rows arrive. Each test adds an
 * Observer before fetchData and deletes it at the end.
 */
package com.zomato.android.zmediakit.photos

import android.os.Bundle
import com.zomato.android.zmediakit.photos.photos.model.MediaRepository
import com.zomato.android.zmediakit.photos.photos.model.MediaType
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.android.zmediakit.startMediaKit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Observer

@RunWith(RobolectricTestRunner::class)
class MediaRepositoryTest {

    private val listener = object : MediaRepository.MediaRepositoryListener {
        override fun onStreamLoadingStarted() {}
        override fun onStreamLoadingFinished() {}
        override fun onStreamLoadingError() {}
    }

    @Test
    fun `the grid is padded with placeholders to full rows of three and keeps the camera tile first`() {
        val app = startMediaKit()
        // Seven images with ids 7 down to 1, all in the Camera bucket.
        TestMediaStore.install(*(7L downTo 1L).map { TestMediaStore.image(it, "Camera") }.toTypedArray())
        val repository = MediaRepository.getInstance(app, listener, MediaType.IMAGES)
        val observer = Observer { _, _ -> }
        repository.addObserver(observer)
        repository.fetchData(false)

        val types = repository.getMediaList(true).map { it.getType() }
        // Both lists come out at twelve entries, four rows of three: 1 camera tile + 7 photos + 4
        // placeholders, or 7 photos + 5 placeholders; 1 is the photo view type.
        assertEquals(listOf(MediaRepository.CAMERA_ITEM_VIEWTYPE) + List(7) { 1 } + List(4) { MediaRepository.PLACEHOLDER_VIEWTPE }, types)
        assertEquals(List(7) { 1 } + List(5) { MediaRepository.PLACEHOLDER_VIEWTPE }, repository.getMediaList(false).map { it.getType() })
        repository.deleteObserver(observer)
    }

    @Test
    fun `selected uris restored before loading are selected by their id once media is loaded`() {
        val app = startMediaKit()
        TestMediaStore.install(TestMediaStore.image(5, "Camera"), TestMediaStore.image(4, "Camera"))
        val repository = MediaRepository.getInstance(app, listener, MediaType.IMAGES)
        val observer = Observer { _, _ -> }
        repository.addObserver(observer)

        repository.onRestoreInstanceState(Bundle().apply {
            // The restored uri uses the files-table form, while the loaded photo has the images
            // form; both end in id 4, and that id is what matches them.
            putStringArrayList("selected_media_string_list", arrayListOf("content://media/external/file/4"))
        })
        repository.fetchData(false)

        assertEquals(listOf("content://media/external/images/media/4"), repository.getSelectedMedia()!!.map { it.imageUri })
        // Replaces the selected uri with the edited file's, keeps the photo selected, and returns
        // it.
        val edited = repository.handleEditedImage("content://media/external/images/media/4", "file:///edited.jpg")
        assertEquals(listOf("file:///edited.jpg"), repository.getSelectedMedia()!!.map(Photo::getImageUri))
        assertEquals(true, edited!!.isSelected)
        repository.deleteObserver(observer)
    }
}
