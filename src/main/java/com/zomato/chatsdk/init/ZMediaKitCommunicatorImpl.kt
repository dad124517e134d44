package com.zomato.chatsdk.init

import com.zomato.android.zmediakit.init.ZMediaKitCommunicator
import com.zomato.chatsdk.chatcorekit.tracking.ZChatSDKLogger

/**
 * The media kit's host hooks when the chat SDK starts it: its errors go to the chat's logger; its
 * tracking hooks keep the kit's defaults.
 */
object ZMediaKitCommunicatorImpl : ZMediaKitCommunicator {
    override fun zLoggerELog(tag: String, message: String, exception: Exception) {
        ZChatSDKLogger.logToLogcat(tag, message)
        ZChatSDKLogger.logAndPrintException(exception)
    }

    override fun trackException(exception: Throwable) {
        ZChatSDKLogger.logAndPrintException(exception)
    }
}
