/*
 * Tests sending attachments from a returning user's chat window. setUp starts the SDK and the
 * broker, adds an attachment section to the server's app config with 256-byte upload parts and
 * four sheet entries, and puts the session with an agent; tearDown restores those fields. Each
 * test opens the attachment sheet from the input's left button, taps an entry by its title, and
 * then either answers the picker's started activity with a result intent or drives the recording
 * sheet with touch events and looper time. Outcomes are read from the window adapter's bubble
 * items and from the server's uploaded files, stored messages and request log. Shadowed media
 * devices supply the encoded video and the recorded audio.
 */
package com.zomato.chatsdk.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.zomato.android.zmediakit.mediapicker.view.V2SelectMediaActivity
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.fragments.ChatWindowTestKit
import com.zomato.chatsdk.chatsdk.ChatMediaDevices
import com.zomato.chatsdk.chatsdk.ChatSdkConfig
import com.zomato.chatsdk.chatuikit.data.AttachmentBubbleData
import com.zomato.chatsdk.chatuikit.data.BaseBubbleData
import com.zomato.chatsdk.chatuikit.data.ImageBubbleData
import com.zomato.chatsdk.chatuikit.data.OwnerType
import com.zomato.chatsdk.chatuikit.helpers.DeliveryStatus
import com.zomato.chatsdk.chatuikit.molecules.AttachmentIconView
import com.zomato.stubs.servers.objectStoreDown
import com.zomato.stubs.servers.uploadedFile
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

/** Attachments sent from the open chat window (B4), picked through its attachment sheet. */
@RunWith(RobolectricTestRunner::class)
class ChatAttachmentTest {
    /**
     * The process-wide replacement server; tests change its fields, and tearDown puts back each
     * one they touch.
     */
    private val server = ChatTestHost.server
    /**
     * Captured in setUp before the attachment section is added, so tearDown can restore the
     * server's own config.
     */
    private lateinit var defaultConfig: Map<String, Any?>

    @Before
    fun setUp() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
        defaultConfig = server.appConfig
        // The 256-byte part size drives the PUT counts checked below, and the titles "Gallery",
        // "Document" and "Audio" are the ones pickFromAttachmentSheet matches.
        server.appConfig = defaultConfig + mapOf("attachment" to mapOf(
            "fileUploadChunkSize" to 256,
            "camera" to mapOf("allowedMediaTypes" to listOf("image", "video"), "iconName" to mapOf("text" to "Camera")),
            "library" to mapOf("allowedMediaTypes" to listOf("image", "video"), "iconName" to mapOf("text" to "Gallery")),
            "audio" to mapOf("enabled" to true, "iconName" to mapOf("text" to "Audio")),
            "pdf" to mapOf("enabled" to true, "iconName" to mapOf("text" to "Document"))
        ))
        // An agent has the conversation, so the input offers attachments.
        server.sessionStatus = "chat"
        // Cleared after startup and window-independent setup, so request counts in each test start
        // from none.
        server.requests.clear()
    }

    @After
    fun tearDown() {
        server.appConfig = defaultConfig
        server.sessionStatus = "bot"
        server.objectStoreDown = false
        ChatTestHost.businessContext = hashMapOf("order_id" to "order-1")
        ChatTestHost.closeScreens()
        // The broker is stopped after the screens close, so no screen is left using the MQTT
        // client that stopBroker clears.
        ChatTestHost.stopBroker()
    }

    /** A conversation of its own, which the user has opened before. */
    private fun openWindow(): ChatSDKMainActivity = ChatWindowTestKit.openReturningUser()

    /** Opens the attachment sheet from the input's attachment button and taps the icon titled [title]. */
    private fun pickFromAttachmentSheet(screen: ChatSDKMainActivity, title: String) {
        screen.findViewById<View>(R.id.left_button).performClick()
        var icon: AttachmentIconView? = null
        // The sheet's icons appear only after the looper runs, so each pass searches again for an
        // AttachmentIconView holding a TextView whose text equals the title exactly.
        assertTrue(ChatTestHost.idleUntil {
            icon = views<AttachmentIconView>(screen.window.decorView).find { views<TextView>(it).any { text -> text.text.toString() == title } }
            icon != null
        })
        icon!!.performClick()
        // Idling lets the click's posted work run, so the started picker activity or the sheet
        // fragment is in place before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth first, parent before its children, and hidden views included, unlike
     * ChatTestHost.shownTexts.
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { allViews(group.getChildAt(it)) } } ?: emptyList())

    private inline fun <reified T : View> views(view: View): List<T> = allViews(view).filterIsInstance<T>()

    /**
     * Keeps only message bubbles from the adapter's items and drops any other rows.
     */
    private fun bubbles(screen: ChatSDKMainActivity) =
        screen.getChatMainWindowFragment()!!.chatWindow.universalAdapter!!.items.filterIsInstance<BaseBubbleData>()

    /** The state of the user's media bubble in each list the window is given, as it was given. */
    private fun watchMediaBubble(screen: ChatSDKMainActivity): List<DeliveryStatus?> {
        val seen = mutableListOf<DeliveryStatus?>()
        // Every list posted to the window adds the last image bubble's status, so the returned
        // list keeps growing while the test runs; lists with no image bubble add nothing.
        screen.getChatMainWindowFragment()!!.viewModel!!.messageListLiveData.observeForever { (_, items) ->
            items.filterIsInstance<ImageBubbleData>().lastOrNull()?.let { seen.add(it.deliveryStatus) }
        }
        return seen
    }

    /** Picks [file] from the media kit's gallery through the attachment sheet and sends it from its preview. */
    private fun sendFromGallery(screen: ChatSDKMainActivity, file: File): List<DeliveryStatus?> {
        pickFromAttachmentSheet(screen, "Gallery")
        // The gallery must be the media kit's V2SelectMediaActivity, and its result hands back the
        // picked file as a string list of URIs.
        val gallery = shadowOf(screen).nextStartedActivityForResult
        assertEquals(V2SelectMediaActivity::class.java.name, gallery.intent.component!!.className)
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("selected_media_string_list", arrayListOf(Uri.fromFile(file).toString())))
        // The preview's send button showing means the picked file was accepted.
        assertTrue(ChatTestHost.idleUntil { screen.findViewById<View>(R.id.image_preview_send)?.isShown == true })
        // The watcher is attached before the send, so the first status it records is the one the
        // bubble was first shown with.
        val states = watchMediaBubble(screen)
        screen.findViewById<View>(R.id.image_preview_send).performClick()
        return states
    }

    /**
     * A real 64x48 PNG is written so the SDK has an image it can decode and compress.
     */
    private fun sendPhoto(screen: ChatSDKMainActivity) = sendFromGallery(screen, File(screen.cacheDir, "picked.png").apply {
        outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    })

    /** The photo's bubble; null while the list is rebuilt without it. */
    private fun photoBubble(screen: ChatSDKMainActivity) = bubbles(screen).filterIsInstance<ImageBubbleData>().singleOrNull()

    @Test
    fun pickedPhotoIsUploadedInPartsAndShownAsSent() {
        val screen = openWindow()
        val states = sendPhoto(screen)

        assertTrue(ChatTestHost.idleUntil { photoBubble(screen)?.deliveryStatus == DeliveryStatus.SENT })
        // The bubble came with its upload running, and the photo as the SDK compressed it is what the server joined.
        assertEquals(DeliveryStatus.SENDING, states.first())
        val bubble = photoBubble(screen)!!
        // The bubble's image URL points to the compressed local file, which is compared byte for
        // byte with what the server assembled from the parts.
        val sent = File(Uri.parse(bubble.image.url).path!!).readBytes()
        assertArrayEquals(sent, server.uploadedFile(bubble.key!!))
        // Parts are the size rounded up to 256-byte chunks; for a 600-byte file, (600 + 255) / 256
        // = 3 PUT requests.
        assertEquals((sent.size + 255) / 256, server.requests.count { it.method == "PUT" })
        assertTrue(bubble.internalMessageId!!.startsWith("im-"))
        // The check `!= true` also passes when no progress bar view exists at all.
        assertTrue(screen.findViewById<View>(R.id.image_bubble_progress_bar)?.isShown != true)
    }

    @Test
    fun photoWhosePartsAreRefusedIsShownFailedAndGoesOnRetry() {
        val screen = openWindow()
        // The store goes down only after the window has opened, so only the photo's part uploads
        // are refused.
        server.objectStoreDown = true
        sendPhoto(screen)

        assertTrue(ChatTestHost.idleUntil { photoBubble(screen)?.deliveryStatus == DeliveryStatus.FAILED })
        // A refused part means the upload is never completed on the server.
        assertTrue(server.requests.none { it.path!!.contains("completeUpload") })
        // Once the store is back, the bubble's upload button sends the photo again.
        server.objectStoreDown = false
        // On a failed bubble the progress bar view is the button that starts the upload again.
        assertTrue(ChatTestHost.idleUntil { screen.findViewById<View>(R.id.image_bubble_progress_bar)?.isShown == true })
        screen.findViewById<View>(R.id.image_bubble_progress_bar).performClick()
        assertTrue(ChatTestHost.idleUntil { photoBubble(screen)?.deliveryStatus == DeliveryStatus.SENT })
        val bubble = photoBubble(screen)!!
        assertArrayEquals(File(Uri.parse(bubble.image.url).path!!).readBytes(), server.uploadedFile(bubble.key!!))
    }

    @Test
    @Config(shadows = [ChatMediaDevices.VideoEncoder::class])
    fun pickedVideoIsReencodedAndTheEncodedFileIsSent() {
        val screen = openWindow()
        // The camera's recording, as the device reads it: 1920x1080, four seconds.
        val video = File(screen.cacheDir, "recorded.mp4").apply { writeBytes(ByteArray(900) { 7 }) }
        val source = DataSource.toDataSource(screen, Uri.fromFile(video))
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080")
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        // The encoder's output is set to a known clip, so the uploaded bytes can be matched
        // against it.
        ChatMediaDevices.VideoEncoder.encoded = ChatMediaDevices.clip()
        sendFromGallery(screen, video)

        assertTrue(ChatTestHost.idleUntil { photoBubble(screen)?.deliveryStatus == DeliveryStatus.SENT })
        // Re-encoded to H.264 at the SDK's width cap, keeping the shape; the encoded file is what the server got.
        val asked = ChatMediaDevices.VideoEncoder.asked!!
        // Keeping the shape at width 640 gives 640 × 1080 / 1920 = 360 for the height.
        assertEquals(listOf(MediaFormat.MIMETYPE_VIDEO_AVC, 640, 360),
            listOf(asked.getString(MediaFormat.KEY_MIME), asked.getInteger(MediaFormat.KEY_WIDTH), asked.getInteger(MediaFormat.KEY_HEIGHT)))
        val message = lastMessage(screen)
        assertEquals("video_message", message["contentType"])
        // A video message carries its upload key at content.data.key.
        assertArrayEquals(ChatMediaDevices.clip(), server.uploadedFile(((message["content"] as Map<*, *>)["data"] as Map<*, *>)["key"] as String))
    }

    @Test
    fun documentOverTheSizeLimitIsNotSent() {
        val screen = openWindow()
        // One byte over the SDK's limit, so the file is just too large.
        val pdf = File(screen.cacheDir, "scan.pdf").apply { writeBytes(ByteArray(ChatSdkConfig.maxFileSizeBytes.toInt() + 1)) }
        pickFromAttachmentSheet(screen, "Document")
        val picker = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))

        // Given time to go out, nothing does: the file is dropped before anything is uploaded or shown.
        ChatTestHost.idleUntil(1500) { false }
        // Any path naming media, Multimedia or objects would mean an upload had started.
        assertEquals(emptyList<String>(), server.requests.map { it.path!! }.filter { "media/" in it || "Multimedia" in it || "/objects/" in it })
        // No bubble owned by the sender means the document was never shown as sent or pending.
        assertEquals(emptyList<BaseBubbleData>(), bubbles(screen).filter { it.owner?.ownerType == OwnerType.SENDER })
    }

    /** The last message of the window's conversation, as the server keeps it. */
    private fun lastMessage(screen: ChatSDKMainActivity) = server.messages.getValue(screen.getChatMainWindowFragment()!!.getInitDataId()!!).last()

    /** The media bubble the window shows for the user's email message (documents and recordings). */
    private fun sentAttachment(screen: ChatSDKMainActivity) = bubbles(screen).lastOrNull { it.owner?.ownerType == OwnerType.SENDER }

    @Test
    fun pickedDocumentIsUploadedAndShownAsSent() {
        val screen = openWindow()
        val pdf = File(screen.cacheDir, "invoice.pdf").apply { writeBytes(ByteArray(600) { (it % 97).toByte() }) }
        pickFromAttachmentSheet(screen, "Document")
        // The system's document picker answers with the chosen file.
        val picker = shadowOf(screen).nextStartedActivityForResult
        // The document entry must launch the system picker with ACTION_OPEN_DOCUMENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))

        assertTrue(ChatTestHost.idleUntil { sentAttachment(screen)?.deliveryStatus == DeliveryStatus.SENT })
        val message = lastMessage(screen)
        assertEquals("email_message", message["contentType"])
        // Documents go as an email message whose content.data.files list must hold exactly one
        // file.
        val key = ((message["content"] as Map<*, *>)["data"] as Map<*, *>)["files"].let { (it as List<*>).single() as Map<*, *> }["key"] as String
        assertArrayEquals(pdf.readBytes(), server.uploadedFile(key))
        // 600 bytes in 256-byte parts: (600 + 255) / 256 = 3.
        assertEquals(3, server.requests.count { it.method == "PUT" })
    }

    @Test
    fun documentWhoseUploadFailedGoesWithItsFileOnResend() {
        val screen = openWindow()
        server.objectStoreDown = true
        val pdf = File(screen.cacheDir, "form.pdf").apply { writeBytes(ByteArray(300) { (it % 89).toByte() }) }
        pickFromAttachmentSheet(screen, "Document")
        // The picker's intent is answered right away with the 300-byte file, which goes out while
        // the store refuses parts.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pdf)))
        assertTrue(ChatTestHost.idleUntil { sentAttachment(screen)?.deliveryStatus == DeliveryStatus.FAILED })

        // Once the store is back, the failed bubble's icon offers to send it again.
        server.objectStoreDown = false
        var icon: View? = null
        // Polls until the failed bubble's left icon is on screen, keeping the view once it is
        // found.
        assertTrue(ChatTestHost.idleUntil { screen.shownViews().find { it.id == R.id.chat_left_icon }?.also { icon = it } != null })
        icon!!.performClick()
        // The resend dialog is taken as the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.resend_dialog_resend_button).performClick()
        assertTrue(ChatTestHost.idleUntil { sentAttachment(screen)?.deliveryStatus == DeliveryStatus.SENT })
        val file = (((lastMessage(screen)["content"] as Map<*, *>)["data"] as Map<*, *>)["files"] as List<*>).single() as Map<*, *>
        assertArrayEquals(pdf.readBytes(), server.uploadedFile(file["key"] as String))
    }

    @Test
    @Config(shadows = [ChatMediaDevices.Microphone::class])
    fun recordedAudioIsUploadedAndShownAsSent() {
        val screen = openWindow()
        // Without the recording permission granted, the sheet would not record.
        shadowOf(screen.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        pickFromAttachmentSheet(screen, "Audio")
        val sheet = screen.supportFragmentManager.findFragmentByTag("AudioInputBottomSheetFragment") as AudioInputBottomSheetChatSDKFragment
        val record = sheet.requireView().findViewById<View>(R.id.audio_sheet_record_container)

        // Held for two seconds while the microphone hears the clip.
        val clip = ByteArray(700) { (it % 13).toByte() }
        ChatMediaDevices.Microphone.heard = clip
        // The press starts the recording. idleFor advances the main looper clock by 2.5 seconds,
        // and the timer then reads 00:02.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertEquals("00:02", sheet.requireView().findViewById<TextView>(R.id.audio_sheet_timer).text.toString())
        sheet.requireView().findViewById<View>(R.id.audio_sheet_submit).performClick()

        assertTrue(ChatTestHost.idleUntil { sentAttachment(screen)?.deliveryStatus == DeliveryStatus.SENT })
        // The recording is shown as the file it was sent as.
        val shown = (sentAttachment(screen) as AttachmentBubbleData).mediaList!!.single()
        // The recording is shown under an .aac file name, and the server stores the file with
        // media type audio_message.
        assertTrue(shown.fileName!!.endsWith(".aac"))
        val file = (((lastMessage(screen)["content"] as Map<*, *>)["data"] as Map<*, *>)["files"] as List<*>).single() as Map<*, *>
        assertEquals("audio_message", file["mediaType"])
        assertArrayEquals(clip, server.uploadedFile(file["key"] as String))
    }

    @Test
    @Config(shadows = [ChatMediaDevices.Microphone::class])
    fun recordingHeldAcrossARotationStopsOnTheSheetShownAgain() {
        val screen = openWindow()
        shadowOf(screen.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        pickFromAttachmentSheet(screen, "Audio")
        // The sheet shown before the rotation; the user's press starts on it.
        val first = screen.supportFragmentManager.findFragmentByTag("AudioInputBottomSheetFragment") as AudioInputBottomSheetChatSDKFragment
        ChatMediaDevices.Microphone.heard = ByteArray(500) { (it % 11).toByte() }
        first.requireView().findViewById<View>(R.id.audio_sheet_record_container)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // 1.2 seconds held before the turn and 1.3 seconds after add up to 2.5 seconds, which
        // reads 00:02 only if the recording runs on across the rotation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200))

        // The phone is turned while the user holds: the screen and its sheet are made again, and the user lets go there.
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val again = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)
            .filterIsInstance<ChatSDKMainActivity>().single()
        // The sheet is looked up again by tag on the new screen, since the one shown before the
        // rotation belonged to the old screen.
        val sheet = again.supportFragmentManager.findFragmentByTag("AudioInputBottomSheetFragment") as AudioInputBottomSheetChatSDKFragment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        sheet.requireView().findViewById<View>(R.id.audio_sheet_record_container)
            .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        // Two more seconds after the release leave the timer at 00:02, showing that the release on
        // the new sheet stopped the recording.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        assertEquals("00:02", sheet.requireView().findViewById<TextView>(R.id.audio_sheet_timer).text.toString())
        sheet.requireView().findViewById<View>(R.id.audio_sheet_submit).performClick()

        assertTrue(ChatTestHost.idleUntil { sentAttachment(again)?.deliveryStatus == DeliveryStatus.SENT })
        val file = (((lastMessage(again)["content"] as Map<*, *>)["data"] as Map<*, *>)["files"] as List<*>).single() as Map<*, *>
        // The uploaded file must be exactly the bytes the microphone heard, although the press
        // began on the sheet shown before the rotation.
        assertArrayEquals(ChatMediaDevices.Microphone.heard, server.uploadedFile(file["key"] as String))
    }
}
