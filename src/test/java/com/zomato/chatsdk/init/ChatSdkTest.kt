/*
 * Drives ChatSdk as a host app would. It starts the test host, checks that each dependent kit
 * received the application and configuration, and opens a support conversation over a local broker
 * until MQTT connects. It then resets the SDK and expects the stored user id and access token to
 * be emptied and the MQTT client dropped.
 */
package com.zomato.chatsdk.init

import com.library.zomato.jumbo2.Jumbo
import com.zomato.android.zmediakit.init.ZMediaKit
import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.chatcorekit.mqtt.MqttClientProvider
import com.zomato.chatsdk.chatcorekit.utils.ChatCoreResourceUtils
import com.zomato.commons.network.NetworkConfigHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ChatSdk.initialize and resetChatSdk (B1), as a host app calls them. */
@RunWith(RobolectricTestRunner::class)
class ChatSdkTest {

    @After
    fun tearDown() {
        // Screens and the broker belong to the shared test host, so both are torn down after each
        // test to leave no open conversation or live connection behind.
        ChatTestHost.closeScreens()
        ChatTestHost.stopBroker()
    }

    @Test
    fun `initialize readies every kit for the host and reset forgets the signed-in user`() {
        val app = ChatTestHost.start()
        assertSame(app, ChatCoreResourceUtils.getContext())
        assertSame(app, Jumbo.getApplicationContext())
        assertTrue(ZMediaKit.isCommunicatorInitialised)
        assertTrue(NetworkConfigHolder.isTagInitialized("CHAT"))
        assertEquals(ChatTestHost.businessContext, ChatSdk.sdkInitInterface!!.getBusinessContext(null).businessContext)

        ChatTestHost.startBroker()
        ChatTestHost.open("app://unified-support/conversation?flowType=support")
        // Polls until the MQTT client reports it is connected; the user id is checked only after
        // that point.
        assertTrue(ChatTestHost.idleUntil { MqttClientProvider.getClient()?.isConnected() == true })
        assertEquals(ChatTestHost.USER_ID, ChatCoreResourceUtils.getUserId())

        // After a reset the user id and access token read back as empty strings and there is no
        // MQTT client.
        ChatSdk.resetChatSdk()
        assertEquals("", ChatCoreResourceUtils.getUserId())
        assertEquals("", ChatCoreResourceUtils.getAccessToken())
        assertNull(MqttClientProvider.getClient())
    }
}
