package com.zomato.chatsdk.chatcorekit.utils

import com.google.gson.Gson
import com.zomato.commons.network.BaseGsonParser

/** The parser of the network kit's "CHAT" tag, with the chat deserializers registered. */
object ChatResponseParserUtils {
    val GSON: Gson
        get() = BaseGsonParser.getGson("CHAT")
}
