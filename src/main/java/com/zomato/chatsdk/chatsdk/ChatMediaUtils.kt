package com.zomato.chatsdk.chatsdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.provider.OpenableColumns
import android.text.Html
import androidx.fragment.app.Fragment
import com.zomato.android.zmediakit.utils.FileUtils
import com.zomato.chatsdk.activities.fragments.base.ChatMediaChooseType
import com.zomato.chatsdk.chatcorekit.network.response.AttachmentIconConfig
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatuikit.data.LocalMediaItemData
import com.zomato.chatsdk.chatuikit.data.LocalMediaType
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.UploadSource
import com.zomato.chatsdk.init.ChatSdk
import com.zomato.chatsdk.viewmodels.helpers.LocalMediaFile
import com.zomato.ui.atomiclib.data.text.TextData
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID

/**
 * Media helpers of the chat screens: reading picked files (type, name, size, duration), building
 * the metadata a media message is sent with, and the folder where media waiting to be sent is kept.
 */
object ChatMediaUtils {

    private const val TEMP_MEDIA_DIR_NAME = "chat_temp_media"

    /** Html images in messages are not fetched; each takes no room. */
    val imageGetter = Html.ImageGetter { ColorDrawable(Color.TRANSPARENT) }

    /** Tags Html does not know are left out, with their text kept. */
    val tagHandler = Html.TagHandler { _, _, _, _ -> }

    /** True when the client and user ids are the signed-in user's. */
    fun isCurrentUser(clientId: Int?, userId: String?): Boolean =
        clientId == ChatCoreResourceUtils.getClientId() && userId == ChatCoreResourceUtils.getUserId()

    /** Closes the top screen of the fragment's manager, unless it is gone or its state is saved. */
    fun popFragmentBackStack(fragment: Fragment) {
        if (!fragment.isAdded) return
        val manager = fragment.parentFragmentManager
        if (!manager.isStateSaved) manager.popBackStack()
    }

    fun generateUniqueId(): String = UUID.randomUUID().toString()

    /** "image" and "video" entries (or MIME types such as "video/mp4") pick photos, videos or both. */
    fun getChooseType(mediaTypes: List<String>?): ChatMediaChooseType {
        val photos = mediaTypes.orEmpty().any { it.startsWith(AttachmentIconConfig.IMAGE) }
        val videos = mediaTypes.orEmpty().any { it.startsWith(AttachmentIconConfig.VIDEO) }
        return when {
            photos && videos -> ChatMediaChooseType.VIDEOS_AND_PHOTOS
            videos -> ChatMediaChooseType.VIDEOS
            else -> ChatMediaChooseType.PHOTOS
        }
    }

    /** Media waiting to be sent (compressed photos and videos); ChatSDKMainActivityRepo purges it. */
    fun getTempMediaDir(): File? =
        ChatSdk.applicationContext?.filesDir?.let { File(it, TEMP_MEDIA_DIR_NAME).apply { mkdirs() } }

    /** A new file in the temp media folder, named after the given name. */
    fun getTempFile(name: String): File? =
        getTempMediaDir()?.let { File(it, "${System.currentTimeMillis()}_${name.filterNot { c -> c == '/' }}") }

    /**
     * The file's bytes in chunks of chunkSize (the last one shorter), read while the sequence is
     * walked, and the file's length; null when the file can't be read.
     */
    fun readFileChunks(uri: String, chunkSize: Int): Pair<Sequence<ByteArray>, Int>? {
        val length = try {
            openInputStream(uri)?.use { stream ->
                var total = 0
                val buffer = ByteArray(8192)
                while (true) {
                    val read = stream.read(buffer)
                    if (read < 0) break
                    total += read
                }
                total
            }
        } catch (e: Exception) {
            ZChatSDKLogger.logAndPrintException(e)
            null
        } ?: return null
        val chunks = sequence {
            openInputStream(uri)?.use { stream ->
                while (true) {
                    val chunk = ByteArray(chunkSize)
                    var filled = 0
                    while (filled < chunkSize) {
                        val read = stream.read(chunk, filled, chunkSize - filled)
                        if (read < 0) break
                        filled += read
                    }
                    if (filled == 0) break
                    yield(if (filled == chunkSize) chunk else chunk.copyOf(filled))
                }
            }
        }
        return Pair(chunks, length)
    }

    /**
     * One item per file, in order; the item at index maxCount is the selected one (-1: none).
     */
    fun buildLocalMediaItems(
        context: Context?,
        localFiles: List<LocalMediaFile>,
        maxCount: Int,
        uploadSource: UploadSource?,
    ): List<LocalMediaItemData> = localFiles.mapIndexed { index, file ->
        val mediaType = getLocalMediaType(context, file.uriString)
        LocalMediaItemData(
            fileId = file.fileId,
            uri = file.uriString,
            isSelected = index == maxCount,
            duration = if (mediaType == LocalMediaType.VIDEO || mediaType == LocalMediaType.AUDIO) getDuration(context, file.uriString) else 0L,
            fileName = TextData(getDisplayName(context, file.uriString)),
            uploadStatus = file.uploadStatus,
            mediaType = mediaType,
            uploadSource = uploadSource,
            selectedImageBorderColor = null,
        )
    }

    /** The same for bare uris, each with a new id and no upload state. */
    @JvmName("buildLocalMediaItemsFromUris")
    fun buildLocalMediaItems(
        context: Context?,
        uris: List<String>,
        maxCount: Int,
        uploadSource: UploadSource?,
    ): List<LocalMediaItemData> =
        buildLocalMediaItems(context, uris.map { LocalMediaFile(generateUniqueId(), it, null) }, maxCount, uploadSource)

    /**
     * The photo scaled down to ChatSdkSettings.maxDimen and saved as JPEG at compressionRatio in the
     * temp media folder (output_image_path); null when it can't be decoded.
     */
    fun createImageMediaData(filePath: String): MediaMetaData? {
        val application = ChatSdk.applicationContext ?: return null
        return try {
            val bitmap = BitmapLoader.getScaledBitmap(toUri(filePath), application, ChatSdkSettings.maxDimen) ?: return null
            val output = getTempFile("${generateUniqueId()}.jpeg") ?: return null
            FileOutputStream(output).use { bitmap.compress(Bitmap.CompressFormat.JPEG, ChatSdkSettings.compressionRatio, it) }
            val now = System.currentTimeMillis()
            MediaMetaData(
                size = output.length(),
                image_path = filePath,
                output_image_path = Uri.fromFile(output).toString(),
                created_at = now,
                modified_at = now,
                height = bitmap.height,
                width = bitmap.width,
                display_name = getDisplayName(application, filePath),
            )
        } catch (e: Exception) {
            ZChatSDKLogger.logAndPrintException(e)
            null
        }
    }

    /** A video as picked; VideoTransformer fills output_image_path once it is re-encoded. */
    fun createVideoMediaData(filePath: String, duration: Long): MediaMetaData? {
        val application = ChatSdk.applicationContext ?: return null
        var width: Int? = null
        var height: Int? = null
        try {
            android.media.MediaMetadataRetriever().apply {
                try {
                    setDataSource(application, toUri(filePath))
                    width = extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
                    height = extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
                } finally {
                    release()
                }
            }
        } catch (e: Exception) {
            ZChatSDKLogger.logAndPrintException(e)
        }
        return MediaMetaData(
            size = getSize(application, filePath),
            image_path = filePath,
            created_at = System.currentTimeMillis(),
            height = height,
            width = width,
            display_name = getDisplayName(application, filePath),
            duration = duration.toInt(),
        )
    }

    /** A document as picked; null without a path. */
    fun createPdfMediaData(filePath: String?): MediaMetaData? {
        if (filePath.isNullOrBlank()) return null
        val context = ChatSdk.applicationContext
        return MediaMetaData(
            size = getSize(context, filePath),
            image_path = filePath,
            created_at = System.currentTimeMillis(),
            display_name = getDisplayName(context, filePath),
        )
    }

    /** A voice recording; null without a path. */
    fun createAudioMediaData(duration: Long, filePath: String?): MediaMetaData? {
        if (filePath.isNullOrBlank()) return null
        val context = ChatSdk.applicationContext
        return MediaMetaData(
            size = getSize(context, filePath),
            image_path = filePath,
            created_at = System.currentTimeMillis(),
            display_name = getDisplayName(context, filePath),
            duration = duration.toInt(),
        )
    }

    /** A bare path counts as a file. */
    private fun toUri(path: String): Uri = Uri.parse(path).let { if (it.scheme == null) Uri.fromFile(File(path)) else it }

    private fun openInputStream(path: String): InputStream? {
        val uri = toUri(path)
        return if (uri.scheme == "file") FileInputStream(File(uri.path.orEmpty()))
        else ChatSdk.applicationContext?.contentResolver?.openInputStream(uri)
    }

    private fun getLocalMediaType(context: Context?, path: String): LocalMediaType {
        val mimeType = FileUtils.getMimeType(toUri(path), context).orEmpty()
        return when {
            mimeType.startsWith("image/") -> LocalMediaType.IMAGE
            mimeType.startsWith("video/") -> LocalMediaType.VIDEO
            mimeType.startsWith("audio/") -> LocalMediaType.AUDIO
            mimeType == "application/pdf" -> LocalMediaType.PDF
            else -> LocalMediaType.FILE
        }
    }

    private fun getDuration(context: Context?, path: String): Long = try {
        FileUtils.getMediaDuration(toUri(path), context)
    } catch (e: Exception) {
        0L
    }

    private fun getDisplayName(context: Context?, path: String): String {
        val uri = toUri(path)
        if (uri.scheme == "content") {
            try {
                context?.contentResolver?.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
                    if (cursor.moveToFirst()) cursor.getString(0)?.let { return it }
                }
            } catch (e: Exception) {
                ZChatSDKLogger.logAndPrintException(e)
            }
        }
        return uri.lastPathSegment.orEmpty()
    }

    private fun getSize(context: Context?, path: String): Long? {
        val uri = toUri(path)
        if (uri.scheme == "file") return File(uri.path.orEmpty()).takeIf { it.exists() }?.length()
        return try {
            context?.contentResolver?.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)?.use { cursor ->
                if (cursor.moveToFirst() && !cursor.isNull(0)) cursor.getLong(0) else null
            }
        } catch (e: Exception) {
            ZChatSDKLogger.logAndPrintException(e)
            null
        }
    }
}
