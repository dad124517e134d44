package com.zomato.android.zmediakit.photos.photos.tasks

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import com.zomato.android.zmediakit.photos.photos.MediaUtils
import com.zomato.android.zmediakit.photos.photos.view.CameraActivity

/**
 * Moves the captured files into the device gallery off the main thread, then hands the gallery URIs
 * to the listener. A file that cannot be saved is left out.
 */
@Suppress("DEPRECATION")
class SaveImagesTask(
    private val paths: ArrayList<String>?,
    private val listener: CameraActivity.OnImagesMovedListener,
    @SuppressLint("StaticFieldLeak") private val context: Context
) : AsyncTask<Void, Void, ArrayList<String>>() {

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg params: Void?): ArrayList<String> {
        val outputUris = ArrayList<String>()
        paths?.forEach { path -> MediaUtils.saveToGallery(context, path)?.let { outputUris.add(it) } }
        return outputUris
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(result: ArrayList<String>) {
        listener.onImagesMoved(result)
    }
}
