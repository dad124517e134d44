/*
 * Stores chat files in one subdirectory of the app cache directory and limits how many stay there.
 * saveFile resolves the target through getCacheFile, copies the stream into it and returns its
 * path. On success and on failure alike, it then launches trimCacheFiles in the background, which
 * deletes the oldest files by modification time. Errors are logged instead of thrown, and saveFile
 * reports a failed copy as a null path.
 */
package com.zomato.chatsdk.utils

import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ChatCacheDirUtils {

    private const val CHAT_CACHE_DIR_NAME = "chat_cached_files"
    private const val MAX_CACHE_FILES = 50

    // Keeps only the newest MAX_CACHE_FILES files in the chat cache directory
    @Synchronized
    fun trimCacheFiles() {
        val cacheDir = File(ChatCoreResourceUtils.context?.cacheDir, CHAT_CACHE_DIR_NAME)
        try {
            cacheDir.mkdirs()
        } catch (e: Exception) {
            ZChatSDKLogger.trackJumboLogs("CACHE_DIR_ACCESS_ERROR", null, "$e", null, null)
        }

        // A null listing or an exception while listing ends the trim without deleting anything.
        val files = try {
            cacheDir.listFiles()
        } catch (e: Exception) {
            ZChatSDKLogger.trackJumboLogs("CACHE_DIR_ACCESS_ERROR", null, "$e", null, null)
            null
        } ?: return

        val size = files.size
        ZChatSDKLogger.trackJumboLogs("EXISTING_CACHE_FILES", null, "$size", null, null)

        if (size <= MAX_CACHE_FILES) {
            return
        }

        // Sorting oldest first lets take() pick the surplus; for example, with 53 files, the 3
        // with the smallest lastModified are deleted.
        files.sortBy { it.lastModified() }
        try {
            files.take(size-MAX_CACHE_FILES).forEach {
                it.delete()
            }
        } catch (e: Exception) {
            ZChatSDKLogger.trackJumboLogs("CACHE_CLEAN_UP_ERROR", null, "$size", "$MAX_CACHE_FILES", "$e")
        }
    }

    @JvmStatic
    fun getCacheFile(fileName: String): File {
        val cacheDir = File(ChatCoreResourceUtils.context?.cacheDir, CHAT_CACHE_DIR_NAME)
        try {
            cacheDir.mkdirs()
        } catch (e: Exception) {
            ZChatSDKLogger.trackJumboLogs("CACHE_DIR_ACCESS_ERROR", null, "$e", null, null)
        }
        // Removing every '/' keeps the name a single entry inside the cache directory; for
        // example, "a/b.pdf" becomes "ab.pdf".
        return File(cacheDir, fileName.filterNot { it  == '/' })
    }

    @JvmStatic
    fun saveFile(fileName: String, inputStream: InputStream): String? {
        val targetFile = getCacheFile(fileName)
        return try {
            // createNewFile does nothing when the file exists, and FileOutputStream then truncates
            // it, so saving under a repeated name overwrites the earlier copy.
            targetFile.createNewFile()
            // use closes both streams, including the caller's inputStream, even when the copy
            // throws.
            FileOutputStream(targetFile).use { output ->
                inputStream.use { input ->
                    input.copyTo(output)
                }
            }
            targetFile.path
        } catch (e: Exception) {
            ZChatSDKLogger.trackJumboLogs("CACHE_COPY_ERROR", null, fileName, "$e", null)
            null
        } finally {
            // Because this runs in finally, the trim is scheduled after every save attempt without
            // blocking the caller.
            GlobalScope.launch {
                trimCacheFiles()
            }
        }
    }
}
