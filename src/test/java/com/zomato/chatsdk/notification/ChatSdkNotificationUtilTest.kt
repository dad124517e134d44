/*
 * Feeds chat pushes to ChatSdkNotificationUtil the way a host messaging service would, then reads
 * back the posted notifications through Robolectric's NotificationManager shadow. The push helper
 * builds the data map, asserts the SDK claims the push, and passes a router intent carrying the
 * deep link. The tests cover merging by conversation, the six-line history limit, separate groups,
 * cancelling by conversation, hiding pushes for the conversation on screen, and rejecting pushes
 * that are not chat pushes.
 */
package com.zomato.chatsdk.notification

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.R
import com.zomato.chatsdk.activities.ChatSDKDeepLinkRouter
import com.zomato.chatsdk.init.ChatSdk
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Chat pushes as the host's messaging service hands them to the SDK (the host plays FCM). */
@RunWith(RobolectricTestRunner::class)
class ChatSdkNotificationUtilTest {
    /**
     * Set in setUp before any test body runs, so the getter below can use it.
     */
    private lateinit var app: Application
    /**
     * A getter, so each access re-reads every notification currently posted rather than a
     * snapshot.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun setUp() {
        app = ChatTestHost.start(ApplicationProvider.getApplicationContext())
    }

    @After
    fun stopBroker() = ChatTestHost.stopBroker()

    /** What the host's messaging service does with a chat push. */
    private fun push(conversationId: String?, message: String, groupType: String? = null) {
        // The conversation id travels only as the "id" query parameter of the deep link; a null id
        // leaves the link with no query.
        val data = hashMapOf("title" to "Support", "message" to message,
            "deeplink" to "app://unified-support/conversation" + (conversationId?.let { "?id=$it" } ?: ""))
        // group_type is added only when given, so a push without it is a distinct case from "chat"
        // or "bot".
        groupType?.let { data["group_type"] = it }
        assertTrue(ChatSdkNotificationUtil.isChatSdkNotification(data))
        // The router intent carries the same deep link, so the notification's tap action can later
        // be traced back to the conversation.
        val router = Intent(app, ChatSDKDeepLinkRouter::class.java).setData(Uri.parse(data["deeplink"]))
        ChatSdkNotificationUtil.generateNotification(app, data, router, R.drawable.app_logo, R.drawable.app_logo, Color.RED)
    }

    @Test
    fun twoPushesForOneConversationBecomeOneNotificationThatOpensTheRouter() {
        push("conv-a", "Hello")
        push("conv-a", "Your refund is on its way")

        val shown = notifications.single()
        assertEquals("Unified-Support:" + app.packageName, shown.channelId)
        assertArrayEquals(arrayOf<CharSequence>("Hello", "Your refund is on its way"),
            shown.extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES))

        // Firing the content intent should start ChatSDKDeepLinkRouter, with the deep link still
        // holding "conv-a".
        shown.contentIntent.send()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(ChatSDKDeepLinkRouter::class.java.name, opened.component?.className)
        assertEquals("conv-a", ChatSDKDeepLinkRouter.extractIdFromDeepLink(opened.dataString!!))
    }

    @Test
    fun onlyTheLastSixLinesOfAGroupStay() {
        (1..7).forEach { push("conv-b", "line $it", groupType = "bot") }
        push("conv-b", "other group")

        assertEquals(2, notifications.size)
        val lines = notifications.first { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT) == "line 7" }
            .extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)!!.map { it.toString() }
        assertEquals((2..7).map { "line $it" }, lines)
    }

    @Test
    fun cancellingAConversationRemovesItsNotificationsAndHistory() {
        push("conv-c", "first", groupType = "chat")
        push("conv-c", "second", groupType = "bot")
        // conv-c gets one push in each of two groups, and conv-d's push must survive cancelling
        // conv-c.
        push("conv-d", "elsewhere")

        ChatSdkNotificationUtil.cancelConversationNotifications("conv-c")
        assertEquals(listOf("elsewhere"), notifications.map { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString() })

        push("conv-c", "after", groupType = "chat")
        // A new push for conv-c has a single text line, which shows its earlier lines were cleared
        // along with the notifications.
        assertEquals(1, notifications.single { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT) == "after" }
            .extras.getCharSequenceArray(NotificationCompat.EXTRA_TEXT_LINES)!!.size)
    }

    @Test
    fun aPushForTheOpenConversationShowsNone() {
        ChatTestHost.startBroker()
        ChatTestHost.open("app://unified-support/conversation?flowType=support")
        // Waits for the opened screen to set the active conversation id; it is still null right
        // after open returns.
        assertTrue(ChatTestHost.idleUntil { ChatSdk.activeConversationId != null })

        push(ChatSdk.activeConversationId, "already on screen")
        push("conv-e", "elsewhere")
        assertEquals(listOf("elsewhere"), notifications.map { it.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString() })
    }

    @Test
    fun otherPushesAreToldApart() {
        // A deep link to another section, and a map with no deep link at all, are both rejected.
        assertFalse(ChatSdkNotificationUtil.isChatSdkNotification(mapOf("deeplink" to "app://orders/12")))
        assertFalse(ChatSdkNotificationUtil.isChatSdkNotification(mapOf("message" to "50% off")))
    }
}
