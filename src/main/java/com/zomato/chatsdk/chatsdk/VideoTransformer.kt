/*
 * Re-encodes a chat video to H.264 with the LiTr MediaTransformer, capping its width and deriving
 * the bit rate from the target size. compressVideo builds the output MediaFormat, starts one
 * transform and reports back only through VideoTransformListener. On completion it rewrites the
 * caller's MediaMetaData to describe the output file. The transformer is released after
 * completion, error or cancel.
 */
package com.zomato.chatsdk.chatsdk

import android.media.MediaFormat
import android.net.Uri
import androidx.core.net.toFile
import com.linkedin.android.litr.MediaTransformer
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.analytics.TrackTransformationInfo
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.init.ChatSdk
import java.io.File

object VideoTransformer {

    fun compressVideo(
        metadata: MediaMetaData,
        outputFile: File,
        requestId: String,
        listener: VideoTransformListener
    ) {
        // Without an application context the method returns before creating a transformer, so no
        // listener callback fires at all.
        val context = ChatSdk.applicationContext ?: return
        val mediaTransformer = MediaTransformer(context)
        val videoResolution = Pair(metadata.width, metadata.height)
        // A video wider than the cap is scaled down to the cap, keeping its aspect ratio by
        // floating division and then truncating. With a cap of 720, a 1000x1333 source becomes
        // 720x959. Narrower videos keep their size. If width or height is unknown, the target is
        // the cap wide and 1.5 times the cap high.
        val currentResolution: Pair<Int, Int> =
            with(ChatCoreResourceUtils) {
                videoResolution.first?.let { width ->
                    videoResolution.second?.let { height ->
                        if (width > ChatSdkConfig.compressionMaxWidth) {
                            Pair(
                                ChatSdkConfig.compressionMaxWidth,
                                (ChatSdkConfig.compressionMaxWidth / (width * 1.0) * height).toInt()
                            )
                        } else Pair(width, height)
                    }
                } ?: Pair(ChatSdkConfig.compressionMaxWidth, ChatSdkConfig.compressionMaxWidth * 3 / 2)
            }

        val targetFrameRate = 30
        val bitRateToPixelCountRatio = 0.25f
        // The bit rate is frame rate times pixel count times 0.25. For 720x1280 that is 30 *
        // 921600 * 0.25 = 6,912,000. It uses the size before the even rounding below.
        val maxBitRate = (targetFrameRate * currentResolution.first * currentResolution.second * bitRateToPixelCountRatio).toInt()
        val videoFormat = MediaFormat().apply {
            setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC)
            // Odd dimensions are rounded up by one, so both sizes given to the encoder are even:
            // 959 becomes 960.
            setInteger(
                MediaFormat.KEY_WIDTH,
                if (currentResolution.first % 2 != 0) currentResolution.first + 1 else currentResolution.first
            )
            setInteger(
                MediaFormat.KEY_HEIGHT,
                if (currentResolution.second % 2 != 0) currentResolution.second + 1 else currentResolution.second
            )
            setInteger(MediaFormat.KEY_BIT_RATE, maxBitRate)
            // Requests a key frame every 5 seconds at a fixed 30 frames per second.
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5)
            setInteger(MediaFormat.KEY_FRAME_RATE, 30)
        }

        val transformationListener = object : TransformationListener {
            override fun onStarted(id: String) {
                // The caller receives the transformer instance only here.
                listener.onTransformStarted(mediaTransformer)
            }

            override fun onProgress(id: String, progress: Float) {
            }

            override fun onError(
                id: String,
                cause: Throwable?,
                trackTransformationInfos: MutableList<TrackTransformationInfo>?
            ) {
                listener.onTransformFailed(cause)
                mediaTransformer.release()
            }

            override fun onCompleted(
                id: String,
                trackTransformationInfos: MutableList<TrackTransformationInfo>?
            ) {
                val path = metadata.image_path
                // The source video is removed only when it lives in the app's internal files directory
                if (path != null) {
                    val appContext = ChatSdk.applicationContext
                    if (appContext != null && path.contains(appContext.filesDir.path)) {
                        Uri.parse(path).toFile().delete()
                    }
                }
                // The output's file URI replaces both image_path and output_image_path, so the
                // metadata now points only at the compressed file.
                metadata.image_path = outputFile.toURI().toString()
                metadata.output_image_path = metadata.image_path
                // Width and height come from the requested format, that is the rounded target, not
                // from the written file. size is the output file's length in bytes.
                metadata.width = videoFormat.getInteger(MediaFormat.KEY_WIDTH)
                metadata.height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT)
                metadata.size = outputFile.length()
                listener.onTransformCompleted(metadata)
                mediaTransformer.release()
            }

            override fun onCancelled(
                id: String,
                trackTransformationInfos: MutableList<TrackTransformationInfo>?
            ) {
                listener.onCancel()
                mediaTransformer.release()
            }

        }
        // The requestId given here is the id each listener callback receives.
        mediaTransformer.transform(requestId, Uri.parse(metadata.image_path), outputFile.path,
            videoFormat, null, transformationListener, null)
    }

    /**
     * The terminal callbacks (completed, failed, cancel) each run just before the transformer is
     * released. A caller should therefore stop using the instance from onTransformStarted once one
     * of them arrives.
     */
    interface VideoTransformListener {
        fun onTransformStarted(mediaTransformer: MediaTransformer)
        fun onTransformCompleted(mediaMetaData: MediaMetaData)
        fun onTransformFailed(cause: Throwable?)
        fun onCancel()
    }
}
