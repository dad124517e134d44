/*
 * Checks filterFilesBySizeAndDuration on the Activity using real files in the cache directory.
 * Each video's duration is registered with Robolectric's metadata retriever shadow. The expected
 * result fixes both ends of every bound.
 */
package com.zomato.chatsdk.utils.helpers

import android.app.Activity
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.zomato.chatsdk.ChatTestHost
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** The size and duration bounds that picked files pass before they are sent. */
@RunWith(RobolectricTestRunner::class)
class MediaFilterTest {
    @Test
    fun picksOutsideTheDurationOrSizeBoundsOrOfNoKnownTypeAreDropped() {
        val app = ChatTestHost.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun file(name: String, size: Int) = Uri.fromFile(File(app.cacheDir, name).apply { writeBytes(ByteArray(size)) }).toString()
        fun video(name: String, millis: Long) = file(name, 10).also {
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.parse(it)), MediaMetadataRetriever.METADATA_KEY_DURATION, "$millis")
        }
        // Pairs 999/1000 ms, 30000/30001 ms and 1000/1001 bytes sit on each side of a bound, so
        // the expected list shows the limits are inclusive; the unknown extension is dropped even
        // at 1 byte.
        val picked = arrayListOf(file("large.png", 5000), video("short.mp4", 999), video("shortest.mp4", 1000), video("longest.mp4", 30_000),
            video("long.mp4", 30_001), file("fits.pdf", 1000), file("large.pdf", 1001), file("notes.unknownext", 1))

        // Photos pass whatever their size; videos within 1-30 s and other files up to 1000 bytes pass too.
        assertEquals(listOf(picked[0], picked[2], picked[3], picked[5]), activity.filterFilesBySizeAndDuration(picked, 1000, 30_000, 1000))
    }
}
