/*
 * A fake ContentProvider for the media authority. It answers every query with the same rows,
 * whatever the uri, projection, selection or sort order, and its writes change nothing. rows lives
 * in the companion and is shared by all tests. install must run before the code under test
 * queries: it replaces the rows and registers the provider with Robolectric.
 */
package com.zomato.android.zmediakit.photos

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore.Files.FileColumns
import android.provider.MediaStore.Video
import org.robolectric.Robolectric

/** MediaStore's files table as the test fills it, newest first; the "media" authority answers from it. */
class TestMediaStore : ContentProvider() {
    override fun onCreate() = true

    /**
     * The column order here must match the order of the arrays built by image and video: id, media
     * type, mime type, bucket, duration.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor =
        MatrixCursor(arrayOf(FileColumns._ID, FileColumns.MEDIA_TYPE, FileColumns.MIME_TYPE, FileColumns.BUCKET_DISPLAY_NAME, Video.Media.DURATION))
            .apply { rows.forEach { addRow(it) } }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        val rows = mutableListOf<Array<Any?>>()

        /**
         * Images have no duration, so that column is null.
         */
        fun image(id: Long, album: String): Array<Any?> = arrayOf(id, FileColumns.MEDIA_TYPE_IMAGE, "image/jpeg", album, null)

        /**
         * The duration is in milliseconds; the gallery test uses 45 000 to go over its 30-second
         * limit.
         */
        fun video(id: Long, album: String, durationMs: Long): Array<Any?> =
            arrayOf(id, FileColumns.MEDIA_TYPE_VIDEO, "video/mp4", album, durationMs)

        fun install(vararg media: Array<Any?>) {
            // Cleared first so rows from an earlier test do not carry over.
            rows.clear()
            rows.addAll(media)
            Robolectric.setupContentProvider(TestMediaStore::class.java, "media")
        }
    }
}
