package com.zomato.chatsdk.chatsdk

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.ui.atomiclib.data.ColorData
import java.io.File

/**
 * The message-building helpers under the name the form flow and the colour lookups use: media
 * metadata and file names for uploads (ChatMediaUtils does the work) and themed colours
 * (ChatThemeHelper).
 */
object ChatSdkMessageHelper {

    fun generateUniqueId(): String = ChatMediaUtils.generateUniqueId()

    /**
     * A unique upload key that keeps the file's extension: "clip.mp4" gives "<id>.mp4", and a bare
     * extension such as "aac" gives "<id>.aac".
     */
    fun generateFileName(fileName: String): String = "${generateUniqueId()}.${fileName.substringAfterLast('.')}"

    fun createImageMediaData(uriString: String): MediaMetaData? = ChatMediaUtils.createImageMediaData(uriString)

    fun createAudioMediaData(duration: Long, uriString: String?): MediaMetaData? =
        ChatMediaUtils.createAudioMediaData(duration, uriString)

    fun createVideoMediaData(duration: Long, uriString: String): MediaMetaData? =
        ChatMediaUtils.createVideoMediaData(uriString, duration)

    fun getTempFile(name: String): File? = ChatMediaUtils.getTempFile(name)

    /** Name and size as the content provider gives them, with the uri as the file's path. */
    fun queryMediaMetaDataDefault(contentResolver: ContentResolver, uri: Uri): MediaMetaData {
        val metaData = MediaMetaData(image_path = uri.toString(), created_at = System.currentTimeMillis())
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                metaData.display_name = cursor.getString(0)
                metaData.size = if (cursor.isNull(1)) null else cursor.getLong(1)
            }
        }
        return metaData
    }

    fun getThemeColor(path: String?, isIncomingMessage: Boolean): ColorData? =
        ChatThemeHelper.getThemeColor(path, isIncomingMessage)

    fun getColorDataForPath(path: String?, isIncomingMessage: Boolean): ColorData? =
        ChatThemeHelper.getThemeColor(path, isIncomingMessage)
}
