package com.zomato.chatsdk.chatcorekit.network.helpers

import com.zomato.chatsdk.ChatTestHost
import com.zomato.chatsdk.utils.helpers.getAccessTokenForExternalClient
import com.zomato.commons.network.ResponseCallback
import com.zomato.mqtt.waitFor
import com.zomato.ui.atomiclib.data.action.ApiCallActionData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Where an "API call on tap" goes: the URL rule of ChatAPICallOnTapHelper, against the chat API replacement. */
@RunWith(RobolectricTestRunner::class)
class ChatAPICallOnTapHelperTest {

    /** Taps an API action with url and returns the path the replacement got it under. */
    private fun tap(url: String): String {
        var answered = false
        val before = ChatTestHost.server.requests.size
        ChatAPICallOnTapHelper.triggerNetworkCall("CHAT", ApiCallActionData(url = url, postBody = "{\"order_id\":\"order-1\"}"),
            object : ResponseCallback<Any> {
                override fun onSuccess(response: Any) { answered = true }
                override fun onFailure(throwable: Throwable?) { answered = true }
            })
        waitFor { answered }
        return ChatTestHost.server.requests.drop(before).single().path!!
    }

    @Test
    fun relativeUrlsGetTheServerBaseOwnHostsAreUsedAsTheyAreOthersArePrefixed() {
        ChatTestHost.start()
        runBlocking { getAccessTokenForExternalClient(null) }
        ChatTestHost.server.hosts.add("help.zomato.com")

        assertEquals("/unified-support/user/bot/track", tap("user/bot/track"))
        assertEquals("/unified-support/api/v1/user/bot/track", tap("https://help.zomato.com/unified-support/api/v1/user/bot/track"))
        // A host that only contains the suffix is not the code's own: it is prefixed like a relative path.
        assertEquals("/unified-support/https://help.zomato.com.other.example/user/bot/track",
            tap("https://help.zomato.com.other.example/user/bot/track"))
    }
}
