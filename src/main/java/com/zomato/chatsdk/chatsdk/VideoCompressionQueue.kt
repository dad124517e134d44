/*
 * Compresses queued videos one at a time and reports progress and results to an optional listener.
 * Callers add VideoCompressionData to pendingQueue and call processNextInQueue. isProcessing keeps
 * a second compression from starting while one is running. Every completion, failure, cancel or
 * invalid item clears the flag and calls processNextInQueue again, so the queue drains itself. The
 * listener receives the active MediaTransformer when a transform starts and null whenever it ends.
 */
package com.zomato.chatsdk.chatsdk

import com.linkedin.android.litr.MediaTransformer
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger
import com.zomato.chatsdk.chatcorekit.utils.dataClassToString
import com.zomato.chatsdk.chatuikit.data.MediaMetaData
import com.zomato.chatsdk.chatuikit.data.VideoCompressionData
import java.util.ArrayDeque
import java.util.Queue

internal class VideoCompressionQueue(val listener: VideoProcessingListener? = null) {
    val pendingQueue: Queue<VideoCompressionData> = ArrayDeque()
    var isProcessing = false

    fun processNextInQueue() {
        // An empty queue resets the flag and stops, which ends the chain of calls made from the
        // callbacks.
        if (pendingQueue.isEmpty()) {
            isProcessing = false
            return
        }
        // While a compression is running, this call does nothing; the running job's callback picks
        // up the next item.
        if (!isProcessing) {
            isProcessing = true
            val itemData = pendingQueue.remove()
            val key = itemData?.key
            val model = itemData?.mediaMetaData
            val messageId = itemData?.messageId
            // The output temp file is named from the media's display name.
            val result = ChatMediaUtils.getTempFile(model?.display_name ?: "")
            // Items missing a temp file, metadata, key or message id are skipped; the listener
            // hears an error only when a message id exists.
            if (result != null && model != null && key != null && messageId != null) {
                ZChatSDKLogger.trackJumboLogs("VIDEO_PROCESSING_STARTED", extra1 = dataClassToString(model))
                VideoCompressor.compressVideo(model, result, messageId, object : VideoCompressionCallback {

                    override fun onCancel() {
                        isProcessing = false
                        ZChatSDKLogger.trackJumboLogs("VIDEO_PROCESSING_CANCELED")
                        listener?.onMediaTransformed(null)
                        processNextInQueue()
                    }

                    override fun onTransformStarted(mediaTransformer: MediaTransformer) {
                        listener?.onMediaTransformed(mediaTransformer)
                    }

                    override fun onTransformCompleted(metadata: MediaMetaData) {
                        ZChatSDKLogger.trackJumboLogs("VIDEO_PROCESSING_DONE", extra1 = dataClassToString(metadata))
                        isProcessing = false
                        // Ready is reported before the transformer is cleared, and then the next
                        // item starts.
                        listener?.onMediaReady(messageId, key, metadata)
                        listener?.onMediaTransformed(null)
                        processNextInQueue()
                    }

                    override fun onTransformFailed(e: Throwable?) {
                        ZChatSDKLogger.trackJumboLogs("VIDEO_PROCESSING_FAILED", extra1 = e?.stackTraceToString())
                        isProcessing = false
                        listener?.onMediaError(messageId)
                        listener?.onMediaTransformed(null)
                        processNextInQueue()
                    }
                })
            } else {
                if (messageId != null) {
                    listener?.onMediaError(messageId)
                }
                isProcessing = false
                // Each skipped item recurses once, so a run of invalid items adds one stack frame
                // per item.
                processNextInQueue()
            }
        }
    }
}
