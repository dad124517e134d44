package com.zomato.chatsdk

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The chat SDK's start under Robolectric (README: the chat example). It plays the host app
 * ([ChatTestHost]): starts the chat API replacement and mosquitto on loopback, calls ChatSdk.initialize,
 * opens the link it is given (-Dchat.link=..., by default a new conversation) through the SDK's deeplink
 * router and prints what the screen shows. It is not part of the test suite.
 */
@RunWith(RobolectricTestRunner::class)
class ChatExample {

    @Test
    fun start() {
        ChatTestHost.start()
        ChatTestHost.startBroker()
        val link = System.getProperty("chat.link") ?: "app://unified-support/conversation?flowType=support"
        val screen = ChatTestHost.open(link)
        println("Opened $link -> ${screen?.componentName?.flattenToShortString()}")
        ChatTestHost.idleUntil(5_000) { false }
        screen?.let { ChatTestHost.shownTexts(it.window.decorView).forEach { text -> println("  $text") } }
        ChatTestHost.stopBroker()
    }
}

