/*
 * Stateless media helpers that resolve a MIME type from a Uri and sort it as image or video by
 * prefix. They also read a media duration, add or strip the file scheme, delete a file off the
 * calling thread, and format millisecond durations. The image check feeds on the string from
 * getMimeType. Both formatters round to whole seconds the same way before splitting into units.
 */
package com.zomato.android.zmediakit.utils

import android.content.ContentResolver
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.webkit.MimeTypeMap
import com.zomato.ui.atomiclib.init.AtomicUiKit
import java.io.File
import java.util.Locale
import kotlin.jvm.JvmStatic
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FileUtils {
    companion object {
        const val HTTPS_PREFIX = "https://"
        const val HTTP_PREFIX = "http://"
        const val CONTENT_PREFIX = "content://"
        const val FILE_PREFIX = "file://"
        const val MILLIS_CONVERSION_FACTOR = 1000.0
        const val EMPTY_STRING = ""

        @JvmStatic
        fun getMimeType(uri: Uri, context: Context?): String? {
            // Content Uris ask the resolver and need a non-null context; other schemes guess from
            // the extension, so a path with no extension yields null.
            val type: String? = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                context?.contentResolver?.getType(uri)
            } else {
                val extension: String = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.ROOT))
            }
            return type
        }

        @JvmStatic
        fun Uri?.isFileTypeImage(context: Context?): Boolean {
            // A null Uri or an unknown type becomes the text "null" through toString, which fails
            // the image prefix test, so the result is false.
            return isContentTypeImage(this?.let { getMimeType(it, context) }.toString())
        }

        fun isContentTypeImage(contentType: String): Boolean {
            return contentType.startsWith("image")
        }

        fun isContentTypeVideo(contentType: String): Boolean {
            return contentType.startsWith("video")
        }

        fun removeFilePrefixIfExists(path: String): String =
            if (path.contains(FILE_PREFIX)) {
                path.replace(FILE_PREFIX, "")
            } else {
                path
            }

        fun getMediaDuration(uri: Uri, context: Context?): Long {
            MediaMetadataRetriever().apply {
                try {
                    // The duration comes back as text in milliseconds; a missing or non-numeric
                    // value returns 0, and release still runs in finally if setDataSource throws.
                    setDataSource(context, uri)
                    val result = extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    return result?.toLongOrNull() ?: 0
                } finally {
                    release()
                }
            }
        }

        fun deleteFile(file: File, scope: CoroutineScope) {
            try {
                // Deletion runs on the IO dispatcher so the caller is not blocked, and the result
                // of delete is ignored.
                scope.launch(Dispatchers.IO) {
                    file.delete()
                }
            } catch (e: Exception) {
                AtomicUiKit.logException(e)
            }
        }

        @JvmStatic
        fun getShortTimeString(millisecondsElapsed: Long?): String? {
            if (millisecondsElapsed != null) {
                if (millisecondsElapsed < 0) {
                    return "0s"
                }
                // Only the largest nonzero unit is shown: 3_599_600 ms rounds to 3600 s, which is
                // 1 hour, so "1h"; 90_000 ms gives 90 s, so "1m".
                val totalSeconds: Long = (millisecondsElapsed / MILLIS_CONVERSION_FACTOR).roundToLong()
                val hours: Long = totalSeconds / 3600
                val minutes: Long = (totalSeconds / 60) % 60
                val seconds: Long = totalSeconds % 60
                return if (hours > 0) {
                    String.format("%dh", hours.toInt())
                } else if (minutes > 0) {
                    String.format("%dm", minutes.toInt())
                } else {
                    String.format("%ds", seconds.toInt())
                }
            }
            return "0s"
        }

        @JvmStatic
        fun getTimeString(millisecondsElapsed: Long?): String? {
            if (millisecondsElapsed != null) {
                if (millisecondsElapsed < 0) {
                    return "00:00"
                }
                // For example, 3_725_000 ms is 3725 s, or 1 h 2 min 5 s, giving "01:02:05"; under
                // an hour the hour field is dropped, so 65_000 ms gives "01:05".
                val totalSeconds: Long = (millisecondsElapsed / MILLIS_CONVERSION_FACTOR).roundToLong()
                val hours: Long = totalSeconds / 3600
                val minutes: Long = (totalSeconds / 60) % 60
                val seconds: Long = totalSeconds % 60
                return if (hours > 0) {
                    String.format("%02d:%02d:%02d", hours.toInt(), minutes.toInt(), seconds.toInt())
                } else {
                    String.format("%02d:%02d", minutes.toInt(), seconds.toInt())
                }
            }
            return "00:00"
        }

        @JvmStatic
        fun getFilePath(path: String): String = FILE_PREFIX + path
    }
}
