/*
 * Drives MediaPickerViewModel2 through processIntent and reads back its rvItems, uiState and
 * result. viewModel builds the model from a SelectMediaInitModel asking for two items, a real
 * V2SelectMediaActivity in a holder, and a plain MediaPickerViewModel. As the first test shows, a
 * single pick leaves the add tile and a disabled Preview button, and the second pick publishes a
 * result bundle.
 */
package com.zomato.android.zmediakit.mediapicker

import android.net.Uri
import com.zomato.android.zmediakit.mediapicker.repo.AddNewMediaData
import com.zomato.android.zmediakit.mediapicker.repo.SelectMediaActivityHolder
import com.zomato.android.zmediakit.mediapicker.repo.SelectedImageData
import com.zomato.android.zmediakit.mediapicker.view.SelectMediaInitModel
import com.zomato.android.zmediakit.mediapicker.view.V2SelectMediaActivity
import com.zomato.android.zmediakit.mediapicker.viewmodel.MediaPickerIntent
import com.zomato.android.zmediakit.mediapicker.viewmodel.MediaPickerViewModel
import com.zomato.android.zmediakit.mediapicker.viewmodel.MediaPickerViewModel2
import com.zomato.android.zmediakit.photos.photos.model.MediaType
import com.zomato.android.zmediakit.photos.photos.model.Photo
import com.zomato.android.zmediakit.photos.photos.model.SelectMediaSource
import com.zomato.android.zmediakit.startMediaKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaPickerViewModel2Test {

    private fun viewModel(source: SelectMediaSource) = MediaPickerViewModel2(
        SelectMediaInitModel(true, 2, 2, MediaType.IMAGES, false, 1, 30, source, "Cafe", 7, null, null),
        SelectMediaActivityHolder(Robolectric.buildActivity(V2SelectMediaActivity::class.java).setup().get()),
        MediaPickerViewModel()
    )

    @Test
    fun `the add tile stays while the minimum is not met and a met photo upload publishes its result`() {
        startMediaKit()
        val model = viewModel(SelectMediaSource.PHOTO_UPLOAD)

        // After one pick the list is the picked item followed by the AddNewMediaData tile, because
        // the two-item requirement is not yet met.
        model.processIntent(MediaPickerIntent.OnMediaSelected(Uri.parse("content://media/1")))
        assertEquals(listOf(SelectedImageData("null", "content://media/1"), AddNewMediaData()), model.rvItems.value)
        assertFalse(model.uiState.value.isEnabled)
        assertEquals("Preview", model.uiState.value.buttonText)

        // The second uri brings the count to two; for PHOTO_UPLOAD the result carries the
        // restaurant fields and the Photo list in pick order.
        model.processIntent(MediaPickerIntent.OnMultipleMediaSelected(listOf(Uri.parse("content://media/2"))))
        val result = model.result.value!!
        assertEquals("Cafe", result.getString("res_name"))
        assertEquals(7, result.getInt("res_id"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("content://media/1", "content://media/2"),
            (result.getSerializable("selected_media_photo_list") as ArrayList<Photo>).map { it.imageUri })
    }

    @Test
    fun `an edit-profile pick takes one item whatever the limit says`() {
        startMediaKit()
        // EDIT_PROFILE gives a limit of 1 even though the init model passes 2.
        assertEquals(1, viewModel(SelectMediaSource.EDIT_PROFILE).maxSelectionCount)
    }
}
