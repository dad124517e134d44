package com.zomato.chatsdk.chatsdk

import android.media.MediaFormat
import android.media.MediaRecorder
import android.net.Uri
import androidx.core.content.FileProvider
import com.linkedin.android.litr.MediaTransformer
import com.linkedin.android.litr.TransformationListener
import com.linkedin.android.litr.TransformationOptions
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder

/** The device's media parts as the chat media tests answer them. */
object ChatMediaDevices {

    /** The microphone: Robolectric's recorder, writing what it heard into the recorder's file when it stops. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        @Implementation
        public override fun stop() {
            super.stop()
            File(outputPath).writeBytes(heard)
        }

        companion object {
            var heard = ByteArray(0)
        }
    }

    /**
     * The device's video encoder, as LiTr drives it: Robolectric has no codec or GL surface for LiTr's
     * transcode, so the transform is answered here. It keeps the format it was asked for and writes what the
     * encoder gives out into the output file.
     */
    @Implements(MediaTransformer::class)
    class VideoEncoder {
        @Implementation
        fun transform(requestId: String, inputUri: Uri, outputFilePath: String, targetVideoFormat: MediaFormat?,
                      targetAudioFormat: MediaFormat?, listener: TransformationListener, options: TransformationOptions?) {
            asked = targetVideoFormat
            listener.onStarted(requestId)
            File(outputFilePath).writeBytes(encoded)
            listener.onCompleted(requestId, null)
        }

        companion object {
            var encoded = ByteArray(0)
            var asked: MediaFormat? = null
        }
    }

    /** A one-second H.264 clip, the media kit's test video. */
    fun clip(): ByteArray = javaClass.getResourceAsStream("/zmediakit/clip.mp4")!!.readBytes()

    /**
     * Robolectric gives each test new app folders, while FileProvider keeps the roots it resolved first in a
     * static: it is made to resolve them again.
     */
    fun forgetFileProviderRoots() = FileProvider::class.java.getDeclaredField("sCache").run {
        isAccessible = true
        (get(null) as MutableMap<*, *>).clear()
    }
}
