package com.zomato.chatsdk.utils

import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.chatcorekit.init.ChatSdkNotificationsData
import com.zomato.chatsdk.chatcorekit.init.FCMNotificationCache
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.stubs.servers.pushTokensByDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The push token the host hands the SDK, and when it reaches the chat API. */
@RunWith(RobolectricTestRunner::class)
class ChatFCMTokenManagerTest {
    private fun serverTokens() = ChatTestHost.server.pushTokensByDevice.values.map { it.get("token").asString }

    @After
    fun stopBroker() = ChatTestHost.stopBroker()

    @Test
    fun theTokenIsKeptWhileTheChatIsHiddenAndSentOnceItShows() {
        ChatTestHost.start()
        ChatFCMTokenManager.setChatScreenVisible(false) // no chat window of an earlier test counts as showing
        ChatFCMTokenManager.syncFCMTokenWithServer(ChatSdkNotificationsData("fcm-1", true))
        assertEquals(FCMNotificationCache("fcm-1", true, false), ChatCoreResourceUtils.getFCMTokenCacheData())
        ChatTestHost.idleUntil(300) { false }
        assertFalse("fcm-1" in serverTokens())

        ChatTestHost.startBroker()
        ChatTestHost.open("app://unified-support/conversation?flowType=support")
        assertTrue(ChatTestHost.idleUntil { ChatCoreResourceUtils.getFCMTokenCacheData()?.isSynced == true })
        assertTrue("fcm-1" in serverTokens())

        // While the chat shows, a new token goes straight to the server.
        ChatFCMTokenManager.syncFCMTokenWithServer(ChatSdkNotificationsData("fcm-2", true))
        assertTrue(ChatTestHost.idleUntil { "fcm-2" in serverTokens() })

        // Turning notifications off while the chat shows tells the server too.
        ChatFCMTokenManager.syncFCMTokenWithServer(ChatSdkNotificationsData("fcm-2", false))
        assertTrue(ChatTestHost.idleUntil { ChatTestHost.server.pushTokensByDevice.values.any { it.get("token").asString == "fcm-2" && it.get("notificationEnabled").asInt == 0 } })
    }
}
